package com.velrivex.voice.bean;

import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.FileAdapterDao;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.VoiceWxBeanDao;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.WXSecondBeanDao;
import com.velrivex.voice.callback.FileAdapter;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class VoiceWxBean {

    @Transient
    public FileAdapter file;
    private String time;
    private String date;
    private long dateMill;
    private String mp3Path;
    @Id
    private String wxId;
    private String imgUri;
    private String armPath;
    private String accountName;

    private String nickName;//昵称

    @Transient
    private boolean isChecked;

    private WXSecondBean secondBean;


    public long getDateMill() {
        return dateMill;
    }

    public void setDateMill(long dateMill) {
        this.dateMill = dateMill;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public String getDate() {
        return date;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRealTime() {
        if (date == null && time == null) return "00-00";
        else if (date == null) return time;
        else if (time == null) return date;
        else
            return date + " " + time;
    }

    public VoiceWxBean(FileAdapter file, String date, String time, long dateMill, String wxId, String armPath, String accountName) {
        this.file = file;
        this.time = time;
        this.date = date;
        this.wxId = wxId;
        this.armPath = armPath;
        this.accountName = accountName;
        this.dateMill = dateMill;
    }

    public VoiceWxBean(String time, String date, long dateMill, String nickname, String mp3Path, String wxId, String imgUri, String armPath, String accountName, String nickName) {
        this.time = time;
        this.date = date;
        this.dateMill = dateMill;
        this.mp3Path = mp3Path;
        this.wxId = wxId;
        this.imgUri = imgUri;
        this.armPath = armPath;
        this.accountName = accountName;
        this.nickName = nickName;
    }

    public VoiceWxBean(String time, String date, long dateMill, String mp3Path, String wxId, String imgUri, String armPath, String accountName, String nickName) {
        this.time = time;
        this.date = date;
        this.dateMill = dateMill;
        this.mp3Path = mp3Path;
        this.wxId = wxId;
        this.imgUri = imgUri;
        this.armPath = armPath;
        this.accountName = accountName;
        this.nickName = nickName;
    }

    public VoiceWxBean() {
    }

    public int getDuration() {
        File file = new File(mp3Path);
        return FileUtils.getAmrDuration(file);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsChecked() {
        return this.isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getArmPath() {
        return this.armPath;
    }

    public void setArmPath(String armPath) {
        this.armPath = armPath;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1682988253)
    public FileAdapter getFile() {
        String __key = this.armPath;
        if (file__resolvedKey == null || file__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FileAdapterDao targetDao = daoSession.getFileAdapterDao();
            FileAdapter fileNew = targetDao.load(__key);
            synchronized (this) {
                file = fileNew;
                file__resolvedKey = __key;
            }
        }
        return file;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 1149815637)
    public void setFile(FileAdapter file) {
        synchronized (this) {
            this.file = file;
            armPath = file == null ? null : file.getArmPath();
            file__resolvedKey = armPath;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1327117245)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVoiceWxBeanDao() : null;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1133878454)
    public WXSecondBean getSecondBean() {
        String __key = this.armPath;
        if (secondBean__resolvedKey == null
                || secondBean__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WXSecondBeanDao targetDao = daoSession.getWXSecondBeanDao();
            WXSecondBean secondBeanNew = targetDao.load(__key);
            synchronized (this) {
                secondBean = secondBeanNew;
                secondBean__resolvedKey = __key;
            }
        }
        return secondBean;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 359446001)
    public void setSecondBean(WXSecondBean secondBean) {
        synchronized (this) {
            this.secondBean = secondBean;
            armPath = secondBean == null ? null : secondBean.getArmPath();
            secondBean__resolvedKey = armPath;
        }
    }

    @Generated(hash = 450900334)
    private transient String file__resolvedKey;
    @Generated(hash = 404537989)
    private transient String secondBean__resolvedKey;
    /** Used for active entity operations. */
    @Generated(hash = 160046546)
    private transient VoiceWxBeanDao myDao;
    @Generated(hash = 230245580)
    private transient DaoSession daoSession;
}
