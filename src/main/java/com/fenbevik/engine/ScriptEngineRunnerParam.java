package com.fenbevik.engine;

import java.io.Serializable;

/****
 * 功能描述：脚本执行参数
 */
public class ScriptEngineRunnerParam implements Serializable {
    private int id;

    private String filePath;
    private String smallFilePath;

    private long uin;
    private byte[] userInfoBytes;
    private int mScriptType;
    private String mLoginKey;
    private String pcid = "";

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public String getLoginKey() {
        return mLoginKey;
    }

    public String getPcid() {
        return pcid;
    }

    public int getScriptType() {
        return mScriptType;
    }

    public String getSmallFilePath() {
        return smallFilePath;
    }

    public long getUin() {
        return uin;
    }

    public byte[] getUserInfoBytes() {
        return userInfoBytes;
    }

    public boolean isAdvanceScript() {
        return mScriptType == 1;
    }

    public ScriptEngineRunnerParam setFilePath(String path) {
        filePath = path;
        return this;
    }

    public ScriptEngineRunnerParam setId(int i) {
        id = i;
        return this;
    }

    public ScriptEngineRunnerParam setLoginKey(String loginKey) {
        mLoginKey = loginKey;
        return this;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    public void setScriptType(int scriptType) {
        mScriptType = scriptType;
    }

    public void setSmallFilePath(String smallFilePath) {
        this.smallFilePath = smallFilePath;
    }

    public ScriptEngineRunnerParam setUin(long uin) {
        this.uin = uin;
        return this;
    }

    public ScriptEngineRunnerParam setUserInfoBytes(byte[] userInfoBytes) {
        this.userInfoBytes = userInfoBytes;
        return this;
    }
}
