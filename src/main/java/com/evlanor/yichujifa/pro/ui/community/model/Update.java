/*
 * Carries app-wide settings in one object: the update check result (version, version name, update
 * url, whether to update and whether cancelling is allowed), message and share texts, contact
 * details, and addresses for the agreement, privacy policy, help and download, plus several
 * short-named strings and flags. It is a passive record in which each field has a plain getter and
 * setter. Only pikpakTime and isVip start with values other than the Java defaults.
 */
package com.evlanor.yichujifa.pro.ui.community.model;

public class Update {

    /** 版本号 */
    private int version;
    /** 版本名 */
    private String versionName;
    /** 更新地址 */
    private String url;
    /** 是否需要更新 */
    private boolean needUpdate;
    /** 是否显示关于 */
    private boolean about;

    /** 是否取消更新 */
    private boolean cancel;
    /** 更新消息 */
    private String message;

    /** 分享文案 */
    private String shareText;

    /** 联系方式  */
    private String contacts;

    /** 服务协议 地址*/
    private String agreement;
    /** 隐私政策 地址 */
    private String privacy;
    /** 下载地址 */
    private String download;
    /**
     * Kept as a string separate from helpLink, and each is read through its own getter.
     */
    private String newerHelp;
    /** 使用帮助 */
    private String helpLink;

    private String pcLink;

    /**
     * These six short-named strings are stored and returned unchanged; nothing in this class reads
     * or combines them, so their meaning comes from whoever sets and uses them.
     */
    private String ap;
    private String ak;
    private String au;
    private String wk;
    private String wm;
    private String wu;

    /**
     * Starts at 10, so getPikpakTime returns 10 when setPikpakTime has never been called; a set
     * value of 0 or a negative number is kept as given.
     */
    private int pikpakTime=10;

    /**
     * Defaults to true, the opposite of every other boolean here, so an object whose flag was
     * never set reports isVip() as true.
     */
    private boolean isVip=true;

    private String vipText;

    private String lanzous;
    
    /**
     * Defaults to false and has no link to pikpakTime; a caller can set the time while this flag
     * stays off.
     */
    private boolean usePikpak;

    public String getAgreement() {
        return agreement;
    }

    public String getAk() {
        return ak;
    }

    public String getAp() {
        return ap;
    }

    public String getAu() {
        return au;
    }

    public String getContacts() {
        return contacts;
    }

    public String getDownload() {
        return download;
    }

    public String getHelpLink() {
        return helpLink;
    }

    public String getLanzous() {
        return lanzous;
    }

    public String getMessage() {
        return message;
    }

    public String getNewerHelp() {
        return newerHelp;
    }

    public String getPcLink() {
        return pcLink;
    }

    public int getPikpakTime() {
        return pikpakTime;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getShareText() {
        return shareText;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVipText() {
        return vipText;
    }

    public String getWk() {
        return wk;
    }

    public String getWm() {
        return wm;
    }

    public String getWu() {
        return wu;
    }

    public boolean isAbout() {
        return about;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public boolean isUsePikpak() {
        return usePikpak;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAbout(boolean about) {
        this.about = about;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setHelpLink(String helpLink) {
        this.helpLink = helpLink;
    }

    public void setLanzous(String lanzous) {
        this.lanzous = lanzous;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setNewerHelp(String newerHelp) {
        this.newerHelp = newerHelp;
    }

    public void setPcLink(String pcLink) {
        this.pcLink = pcLink;
    }

    public void setPikpakTime(int pikpakTime) {
        this.pikpakTime = pikpakTime;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsePikpak(boolean usePikpak) {
        this.usePikpak = usePikpak;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Writes isVip, which otherwise starts as true; since the field is private and this is its
     * only writer in the class, setVip(false) is the way to turn it off.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setVipText(String vipText) {
        this.vipText = vipText;
    }

    public void setWk(String wk) {
        this.wk = wk;
    }

    public void setWm(String wm) {
        this.wm = wm;
    }

    public void setWu(String wu) {
        this.wu = wu;
    }
}
