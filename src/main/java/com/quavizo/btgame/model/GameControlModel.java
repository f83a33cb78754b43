/*
 * Process-wide observable holder for the game-tab state: the current tab number, the list of tab
 * events and the menu settings. Each mutator stores its value and then calls notifyMessage, so
 * every registered Observer receives GAME_TAB_CHANGE as the argument and must read the new state
 * back through the getters.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.event.GameControlEvent;
import com.quavizo.btgame.model.bean.GameMenuBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class GameControlModel extends Observable {

    public static final int GAME_TAB_BT = 1;
    public static final int GAME_TAB_DISCOUNT = 2;

    /**
     * Sent as the argument of every notification here, so observers cannot tell from it which
     * field changed.
     */
    public static final int GAME_TAB_CHANGE = 0x1111;
    private static volatile GameControlModel instance;

    private int gameTab = GAME_TAB_BT;



    private List<GameControlEvent> gameControlEventList;

    GameMenuBean gameMenuBean;

    private GameControlModel() {
    }

    public static GameControlModel getInstance() {
        if (instance == null) {
            synchronized (GameControlModel.class) {
                if (instance == null) {
                    instance = new GameControlModel();
                }
            }
        }

        return instance;
    }

    public void addGameTabsAll(List<GameControlEvent> gameTabs) {
        if (gameControlEventList == null) {
            gameControlEventList = new ArrayList<>();
        }
        // Clearing before addAll makes the call a full replacement, not an append.
        gameControlEventList.clear();
        gameControlEventList.addAll(gameTabs);
        post();
    }

    public List<GameControlEvent> getGameTabs() {
        return gameControlEventList;
    }

    public GameMenuBean getGameMenuBean() {
        // Before any menu is posted this returns a new default on each call, with index page bt
        // and both show flags set to 1.
        return gameMenuBean==null?new GameMenuBean("bt",1,1):gameMenuBean;
    }

    /**
     * 全通知
     */
    private void post() {
        notifyMessage(GAME_TAB_CHANGE);
    }

    public void post(int type) {
        this.gameTab = type;
        notifyMessage(GAME_TAB_CHANGE);
    }

    public void post(GameMenuBean gameMenu) {
        this.gameMenuBean = gameMenu;
        notifyMessage(GAME_TAB_CHANGE);
    }

    public int getGameTab() {
        return gameTab;
    }

    private void notifyMessage(Object arg) {
        // setChanged must come first, because java.util.Observable skips notifyObservers while the
        // changed flag is unset.
        setChanged();
        notifyObservers(arg);
    }
}
