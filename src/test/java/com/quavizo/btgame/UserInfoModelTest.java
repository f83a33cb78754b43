/*
 * Checks UserInfoModel's singleton history of logged accounts under Robolectric: it keeps the five
 * newest, newest first, and a repeated save moves that account to the front instead of adding a
 * copy.
 */
package com.quavizo.btgame;

import com.quavizo.btgame.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoModelTest {

    @Test
    public void savedAccountsKeepTheLastFiveNewestFirstWithoutRepeats() {
        UserInfoModel model = UserInfoModel.getInstance();
        for (String a : new String[]{"u1", "u2", "u3", "u4", "u5", "u6", "u2"}) {
            model.saveLoggedAccount(a);
        }
        // Seven saves with u2 given twice: u1 drops out as the oldest, and the second u2 moves to
        // the front.
        assertEquals(Arrays.asList("u2", "u6", "u5", "u4", "u3"), model.getLoggedAccount());
        assertEquals("u2", model.getLastLoggedAccount());

        model.replaceLoggedAccount("u5", "u9");
        assertEquals("u9", model.getLastLoggedAccount());
    }
}
