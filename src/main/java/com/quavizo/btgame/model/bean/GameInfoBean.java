/*
 * Mutable data holder for one game. It keeps String fields for the game's text, sizes, rates,
 * times and download addresses, two int fields, two NewActivityInfoBean sub-objects, and four
 * lists of the nested CardlistBean, ServerlistBean, NewslistBean and BiaoqianBean types. Two more
 * int fields, isTypeCollection and bigGameImgRes, are set locally rather than read from the source
 * data. Every field has a plain getter and setter, with no validation or copying. Unset Strings,
 * lists and sub-objects read as null, and unset ints read as 0.
 */
package com.quavizo.btgame.model.bean;

import java.util.List;

public class GameInfoBean {
    private String gameid;
    private String gamename;
    private String gameicon;
    private String gamedes;
    private String game_intro;
    private String genre_name;
    private String apksize;
    private String payrate;
    private String discount;
    /**
     * begintime and servername here describe the game itself and are separate from the same-named
     * fields in each ServerlistBean entry of serverlist.
     */
    private String begintime;
    private String servername;
    private String game_online_time;
    private String is_index;
    /**
     * A primitive int, so a value never set reads 0, which looks the same as an explicit 0.
     */
    private int index_tutui;
    private String title;
    private String title2;
    private String imgurl;
    /**
     * biaoqian1 and shoufabiaoqian are single Strings, kept apart from the biaoqianarr list;
     * updating one does not touch the others.
     */
    private String biaoqian1;
    private String shoufabiaoqian;
    /**
     * Each entry pairs a biaoqian text with a bgcolor String; the list is null until set.
     */
    private List<BiaoqianBean> biaoqianarr;
    private String apkjiasudir;
    private String packagename;
    /**
     * game_download, game_download_jiasu and game_download_error are three independent Strings;
     * this class does not choose between them.
     */
    private String game_download;
    private String game_download_jiasu;
    private String game_download_error;
    private String gameshoot1;
    private String gameshoot2;
    private String gameshoot3;
    private String fl_zuigaobili;
    /**
     * An int, unlike most other numeric-looking fields here, which are Strings.
     */
    private int shouchong_amount;
    private String zhuanshuchongzhifanli;
    private String zhuanshuyouxifuli;
    /**
     * zuixinhuodong and vipjieshao share the NewActivityInfoBean type but are separate references,
     * either of which may be null.
     */
    private NewActivityInfoBean zuixinhuodong;
    private NewActivityInfoBean vipjieshao;
    /**
     * cardlist, serverlist and newslist are null until set, and the setters keep the caller's list
     * reference, so later changes to that list show up here.
     */
    private List<CardlistBean> cardlist;
    private List<ServerlistBean> serverlist;
    private List<NewslistBean> newslist;
    /**
     * 列表中的样式：0 普通游戏，1 必玩游戏推荐（本地设置）
     */
    private int isTypeCollection;
    /**
     * 专题游戏的大图资源id（本地设置）
     */
    private int bigGameImgRes;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGameicon() {
        return gameicon;
    }

    public void setGameicon(String gameicon) {
        this.gameicon = gameicon;
    }

    public String getGamedes() {
        return gamedes;
    }

    public void setGamedes(String gamedes) {
        this.gamedes = gamedes;
    }

    public String getGame_intro() {
        return game_intro;
    }

    public void setGame_intro(String game_intro) {
        this.game_intro = game_intro;
    }

    public String getGenre_name() {
        return genre_name;
    }

    public void setGenre_name(String genre_name) {
        this.genre_name = genre_name;
    }

    public String getApksize() {
        return apksize;
    }

    public void setApksize(String apksize) {
        this.apksize = apksize;
    }

    public String getPayrate() {
        return payrate;
    }

    public void setPayrate(String payrate) {
        this.payrate = payrate;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getGame_online_time() {
        return game_online_time;
    }

    public void setGame_online_time(String game_online_time) {
        this.game_online_time = game_online_time;
    }

    public String getIs_index() {
        return is_index;
    }

    public void setIs_index(String is_index) {
        this.is_index = is_index;
    }

    public int getIndex_tutui() {
        return index_tutui;
    }

    public void setIndex_tutui(int index_tutui) {
        this.index_tutui = index_tutui;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBiaoqian1() {
        return biaoqian1;
    }

    public void setBiaoqian1(String biaoqian1) {
        this.biaoqian1 = biaoqian1;
    }

    public String getShoufabiaoqian() {
        return shoufabiaoqian;
    }

    public void setShoufabiaoqian(String shoufabiaoqian) {
        this.shoufabiaoqian = shoufabiaoqian;
    }

    public List<BiaoqianBean> getBiaoqianarr() {
        return biaoqianarr;
    }

    public void setBiaoqianarr(List<BiaoqianBean> biaoqianarr) {
        this.biaoqianarr = biaoqianarr;
    }

    public String getApkjiasudir() {
        return apkjiasudir;
    }

    public void setApkjiasudir(String apkjiasudir) {
        this.apkjiasudir = apkjiasudir;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getGame_download() {
        return game_download;
    }

    public void setGame_download(String game_download) {
        this.game_download = game_download;
    }

    public String getGame_download_jiasu() {
        return game_download_jiasu;
    }

    public void setGame_download_jiasu(String game_download_jiasu) {
        this.game_download_jiasu = game_download_jiasu;
    }

    public String getGame_download_error() {
        return game_download_error;
    }

    public void setGame_download_error(String game_download_error) {
        this.game_download_error = game_download_error;
    }

    public String getGameshoot1() {
        return gameshoot1;
    }

    public void setGameshoot1(String gameshoot1) {
        this.gameshoot1 = gameshoot1;
    }

    public String getGameshoot2() {
        return gameshoot2;
    }

    public void setGameshoot2(String gameshoot2) {
        this.gameshoot2 = gameshoot2;
    }

    public String getGameshoot3() {
        return gameshoot3;
    }

    public void setGameshoot3(String gameshoot3) {
        this.gameshoot3 = gameshoot3;
    }

    public String getFl_zuigaobili() {
        return fl_zuigaobili;
    }

    public void setFl_zuigaobili(String fl_zuigaobili) {
        this.fl_zuigaobili = fl_zuigaobili;
    }

    public int getShouchong_amount() {
        return shouchong_amount;
    }

    public void setShouchong_amount(int shouchong_amount) {
        this.shouchong_amount = shouchong_amount;
    }

    public String getZhuanshuchongzhifanli() {
        return zhuanshuchongzhifanli;
    }

    public void setZhuanshuchongzhifanli(String zhuanshuchongzhifanli) {
        this.zhuanshuchongzhifanli = zhuanshuchongzhifanli;
    }

    public String getZhuanshuyouxifuli() {
        return zhuanshuyouxifuli;
    }

    public void setZhuanshuyouxifuli(String zhuanshuyouxifuli) {
        this.zhuanshuyouxifuli = zhuanshuyouxifuli;
    }

    public NewActivityInfoBean getZuixinhuodong() {
        return zuixinhuodong;
    }

    public void setZuixinhuodong(NewActivityInfoBean zuixinhuodong) {
        this.zuixinhuodong = zuixinhuodong;
    }

    public NewActivityInfoBean getVipjieshao() {
        return vipjieshao;
    }

    public void setVipjieshao(NewActivityInfoBean vipjieshao) {
        this.vipjieshao = vipjieshao;
    }

    public List<CardlistBean> getCardlist() {
        return cardlist;
    }

    public void setCardlist(List<CardlistBean> cardlist) {
        this.cardlist = cardlist;
    }

    public List<ServerlistBean> getServerlist() {
        return serverlist;
    }

    public void setServerlist(List<ServerlistBean> serverlist) {
        this.serverlist = serverlist;
    }

    public List<NewslistBean> getNewslist() {
        return newslist;
    }

    public void setNewslist(List<NewslistBean> newslist) {
        this.newslist = newslist;
    }

    /**
     * Reads 0 unless setIsTypeCollection was called, so callers get the plain style by default.
     */
    public int getIsTypeCollection() {
        return isTypeCollection;
    }

    public void setIsTypeCollection(int isTypeCollection) {
        this.isTypeCollection = isTypeCollection;
    }

    /**
     * Reads 0 until a resource id is stored with setBigGameImgRes.
     */
    public int getBigGameImgRes() {
        return bigGameImgRes;
    }

    public void setBigGameImgRes(int bigGameImgRes) {
        this.bigGameImgRes = bigGameImgRes;
    }

    /**
     * Entry type for cardlist: six String fields with plain accessors, all null until set;
     * youxiaoqi and libaokucun are Strings, so no date or count checks happen here.
     */
    public static class CardlistBean {
        private String cardid;
        private String cardname;
        private String cardcontent;
        private String cardusage;
        private String youxiaoqi;
        private String libaokucun;

        public String getCardid() {
            return cardid;
        }

        public void setCardid(String cardid) {
            this.cardid = cardid;
        }

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getCardcontent() {
            return cardcontent;
        }

        public void setCardcontent(String cardcontent) {
            this.cardcontent = cardcontent;
        }

        public String getCardusage() {
            return cardusage;
        }

        public void setCardusage(String cardusage) {
            this.cardusage = cardusage;
        }

        public String getYouxiaoqi() {
            return youxiaoqi;
        }

        public void setYouxiaoqi(String youxiaoqi) {
            this.youxiaoqi = youxiaoqi;
        }

        public String getLibaokucun() {
            return libaokucun;
        }

        public void setLibaokucun(String libaokucun) {
            this.libaokucun = libaokucun;
        }
    }

    /**
     * Entry type for serverlist: one server name and one begintime String, independent of the
     * outer bean's fields of the same names.
     */
    public static class ServerlistBean {
        private String servername;
        private String begintime;

        public String getServername() {
            return servername;
        }

        public void setServername(String servername) {
            this.servername = servername;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }
    }

    /**
     * Entry type for newslist: an id, title and fabutime String, with no link back to the outer
     * game.
     */
    public static class NewslistBean {
        private String id;
        private String title;
        private String fabutime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFabutime() {
            return fabutime;
        }

        public void setFabutime(String fabutime) {
            this.fabutime = fabutime;
        }
    }

    /**
     * Entry type for biaoqianarr: a biaoqian text and its bgcolor, both Strings that this class
     * does not check.
     */
    public static class BiaoqianBean {
        private String biaoqian;
        private String bgcolor;

        public String getBiaoqian() {
            return biaoqian;
        }

        public void setBiaoqian(String biaoqian) {
            this.biaoqian = biaoqian;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }
    }
}
