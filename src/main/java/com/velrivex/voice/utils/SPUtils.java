/*
 * Static helpers that keep app state in several SharedPreferences files and in a nickname table
 * reached through the application's DaoSession. The "sp_alias_name" file holds the account set,
 * per-account aliases under a "**" key prefix and per-account counts under "***". The "token",
 * "user" and "permission" files hold strings where "0" means unset. "visit_count" holds a date and
 * a remaining-use count for each of two quotas. Nickname rows pair an id with a nickname and an
 * account, and a nickname equal to its id marks the row as having no remark.
 */
package com.velrivex.voice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.NickNameBeanDao;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.bean.AliasBean;
import com.velrivex.voice.bean.NickNameBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SPUtils {

  /**
   * Date and count key pair for quota kind other than 1; getCurrentDateLimit and
   * setCurrentDateLimit choose between this pair and the export pair by their int argument.
   */
  private static final String TRANS_DATE_KEY = "TRANS_DATE_KEY";
  private static final String TRANS_LIMIT = "TRANS_LIMIT";

  private static final String EXPORT_DATE_KEY = "EXPORT_DATE_KEY";
  private static final String EXPORT_LIMIT = "EXPORT_LIMIT";

  /**
   * Null account or nickname skips the write but still returns true, so the result never signals a
   * skipped or failed insert; an existing row with the same key is overwritten.
   */
  public static boolean editSendName(Context context, String account, String wxId, String nickName) {
    if (account == null || nickName == null) {
      return true;
    }
    DaoSession daoSession = ((MyApplication)context.getApplicationContext()).getDaoSession();
    NickNameBean bean = new NickNameBean(wxId, nickName, account);
    daoSession.insertOrReplace(bean);
    return true;
  }

  public static boolean editCurAccountName(Context context, String currentName) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("curAccountName", currentName);
    return editor.commit();
  }
  public static String getCurAccountName(Context context){
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    return sp.getString("curAccountName", null);
  }

  public static boolean editAccountCount(Context context, int count){
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt("AccountCount", count);
    return editor.commit();
  }

  public static int getAccountCount(Context context) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    return sp.getInt("AccountCount", 0);
  }

  /**
   * Numbering follows the set's iteration order, and i advances even for names that already have
   * an alias, so with three names where only the second has one, the first and third get the
   * suffixes 1 and 3.
   */
  public static boolean editAccountAliasName(Context context, Set<String> accountNameSet) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    int i = 1;
    for (String name : accountNameSet) {
      // identity check: the default is returned only when no alias is stored yet
      String aliasName = sp.getString("**" + name, name);
      if (aliasName == name) {
        editor.putString("**" + name, "账号" + i);
      }
      i++;
    }
    return editor.commit();
  }

  /**
   * Pairs the lists by index; countList must be at least as long as nameTab or get(i) throws.
   */
  public static boolean commitAccountVoiceCount(Context context, List<Integer> countList,
      List<String> nameTab) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    for (int i = 0; i < nameTab.size(); i++) {
      String account = nameTab.get(i);
      int count = countList.get(i);
      editor.putInt("***" + account, count);
    }
    return editor.commit();
  }

  public static boolean editAccountAliasName(Context context, String account, String aliasName) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("**" + account, aliasName);
    return editor.commit();
  }
  /**
   * Reads the same "**"-prefixed key written by both editAccountAliasName overloads.
   */
  public static String getAccountAliasName(Context context, String account, String defAlias) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    return sp.getString("**" + account, defAlias);
  }
  /**
   * Fallback alias here uses the zero-based list index, so the first account without a stored
   * alias gets suffix 0.
   */
  public static ArrayList<AliasBean> getAccountAliasName(Context context, ArrayList<String> accountNameList) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    ArrayList<AliasBean> nameList = new ArrayList<>();
    for (int i = 0; i < accountNameList.size(); i++) {
      String account = accountNameList.get(i);
      String aliasName = sp.getString("**" + account, "账号" + i);
      AliasBean remarkBean = new AliasBean();
      remarkBean.setFirstName(account);
      remarkBean.setSecondName(aliasName);
      nameList.add(remarkBean);
    }
    return nameList;
  }

  /**
   * Returns one count per name in nameTab order, 0 for names never committed.
   */
  public static ArrayList<Integer> getAccountCount(Context context, List<String> nameTab) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    ArrayList<Integer> countList = new ArrayList<>();
    for (String account : nameTab) {
      int count = sp.getInt("***" + account, 0);
      countList.add(count);
    }
    return countList;
  }

  public static void commitAccountCount(Context context, String currentAccountName, int num) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt("***" + currentAccountName, num);
    editor.commit();
  }

  public static String getSendName(Context context, String sendName) {
    DaoSession daoSession = ((MyApplication)context.getApplicationContext()).getDaoSession();
    NickNameBeanDao nickNameBeanDao = daoSession.getNickNameBeanDao();
    // At least one row must match sendName, otherwise get(0) throws; with several matches only the
    // first is used.
    List<NickNameBean> list = nickNameBeanDao.queryRaw("where WX_ID = ? ", sendName);
    return list.get(0).getNickName();
  }

  /**
   * For each id, an existing row for this account keeps its nickname; a new id gets its own id as
   * nickname, which getHasRemarkAndNoRemark reads as having no remark.
   */
  public static boolean commitSendNameSet(Context context, String accountName,
      Set<String> sendNameSet) {
    DaoSession daoSession = ((MyApplication)context.getApplicationContext()).getDaoSession();
    for (String name : sendNameSet) {
      List<NickNameBean> beans = daoSession
          .queryRaw(NickNameBean.class, "where WX_ID = ? and ACCOUNT = ? ", name, accountName);
      if (beans.size() > 0) {
        NickNameBean sendNameBean = new NickNameBean(name, beans.get(0).getNickName(),
            accountName);
        daoSession.insertOrReplace(sendNameBean);
      } else {
        NickNameBean sendNameBean = new NickNameBean(name, name, accountName);
        daoSession.insertOrReplace(sendNameBean);
      }
    }
    return true;
  }

  /**
   * The set is written before editAccountAliasName runs, which then adds default aliases for names
   * that lack one.
   */
  public static void commitAccountNameSet(Context context, Set<String> accountNameSet) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putStringSet("account_tab", accountNameSet);
    editor.commit();
    editAccountAliasName(context, accountNameSet);
  }

  /**
   * Order follows the stored set's iteration order, not the order names were added; an empty list
   * comes back when nothing is stored.
   */
  public static ArrayList<String> getAccountNameList(Context context) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    Set<String> accountNameSet = sp.getStringSet("account_tab", new HashSet<String>());
    return new ArrayList<String>(accountNameSet);
  }

  public static ArrayList<NickNameBean> getSendNameList(Context context, String sendName) {
    DaoSession daoSession = ((MyApplication)context.getApplicationContext()).getDaoSession();
    ArrayList<NickNameBean> sendNameList = (ArrayList<NickNameBean>) daoSession
        .queryRaw(NickNameBean.class, "where ACCOUNT =?", sendName);
    return sendNameList;
  }

  public static ArrayList<NickNameBean> getSearchSendNameList(Context context,
      String sendName, String searchKey) {
    DaoSession daoSession = ((MyApplication)context.getApplicationContext()).getDaoSession();
    // The trailing "%" makes this a prefix match, so key "ab" matches nicknames "ab" and "abc" but
    // not "cab".
    ArrayList<NickNameBean> sendNameList = (ArrayList<NickNameBean>) daoSession
        .queryRaw(NickNameBean.class, "where ACCOUNT =? and NICK_NAME like ?", sendName,
            searchKey+"%");
    return sendNameList;
  }
  /**
   * Maps id to nickname for one account; ids are map keys, so a later row with the same id
   * replaces an earlier one.
   */
  public static HashMap<String, String> getSearchSendNameMap(Context context, String sendName) {
    DaoSession daoSession = ((MyApplication)context.getApplicationContext()).getDaoSession();
    ArrayList<NickNameBean> sendNameList = (ArrayList<NickNameBean>) daoSession
        .queryRaw(NickNameBean.class, "where ACCOUNT =?", sendName);
    HashMap<String, String> map = new HashMap<>();
    for (NickNameBean bean : sendNameList){
      map.put(bean.getWxId(), bean.getNickName());
    }
    return map;
  }

  /**
   * Builds one placeholder per id, so two ids give "where WX_ID = ? or WX_ID = ?", and the array
   * is passed as the bound values in the same order.
   */
  public static ArrayList<NickNameBean> getSendNickNameList(Context context, String[] sendName) {
    DaoSession daoSession = ((MyApplication)context.getApplicationContext()).getDaoSession();
    StringBuilder builder = new StringBuilder();
    builder.append("where ");
    for(int i= 0; i<sendName.length; i++){
      builder.append("WX_ID = ?");
      if(i != sendName.length-1){
        builder.append(" or ");
      }
    }
    ArrayList<NickNameBean> sendNameList = (ArrayList<NickNameBean>) daoSession
        .queryRaw(NickNameBean.class, builder.toString(), sendName);
    return sendNameList;
  }

  /**
   * Returns two lists in an Object array: index 0 holds only beans whose nickname differs from
   * their id, index 1 holds every bean, with a second name set only when one differs; all entries
   * start checked.
   */
  public static Object[] getHasRemarkAndNoRemark(Context context, List<NickNameBean> keyList) {
    SharedPreferences sp = context.getSharedPreferences("sp_alias_name",
        Activity.MODE_PRIVATE);
    ArrayList<AliasBean> hasRemarks = new ArrayList<>();
    ArrayList<AliasBean> noRemarks = new ArrayList<>();

    for(NickNameBean bean : keyList){
      if(!bean.getNickName().equals(bean.getWxId())) {
        AliasBean remarkBean = new AliasBean();
        remarkBean.setFirstName(bean.getWxId());
        remarkBean.setSecondName(bean.getNickName());
        remarkBean.setChecked(true);
        hasRemarks.add(remarkBean);
      }
      AliasBean noRemarkBean = new AliasBean();
      if(!bean.getNickName().equals(bean.getWxId())) {
        noRemarkBean.setFirstName(bean.getWxId());
        noRemarkBean.setSecondName(bean.getNickName());
      }
      else{
        noRemarkBean.setFirstName(bean.getWxId());
      }
      noRemarkBean.setChecked(true);
      noRemarks.add(noRemarkBean);
    }
    return new Object[]{hasRemarks, noRemarks};
  }

  /**
   * Timestamps are stored as strings and parsed back as longs by getAccessTokenTS and
   * getrefreshTokenTS.
   */
  public static boolean saveLoginToken(Context context, String accessTokenTS, String refreshTokenTS, String accessToken,
      String refreshToken) {


    SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("accessTokenTimestamp", accessTokenTS);
    editor.putString("refreshTokenTimestamp", refreshTokenTS);
    editor.putString("accessToken", accessToken);
    editor.putString("refreshToken", refreshToken);
    return editor.commit();
  }

  /**
   * Updates only the access pair and leaves the stored refresh token and its timestamp unchanged.
   */
  public static boolean saveAccessToken(Context context, String accessTokenTS, String accessToken) {
    SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("accessTokenTimestamp", accessTokenTS);
    editor.putString("accessToken", accessToken);
    return editor.commit();
  }

  public static long getAccessTokenTS(Context context){
    SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    String tokenTimeStr = sp.getString("accessTokenTimestamp", "0");
      // Missing key yields "0" and so 0; a stored value that is not a decimal long makes parseLong
      // throw NumberFormatException.
      return Long.parseLong(tokenTimeStr);
  }

  public static long getrefreshTokenTS(Context context){
    SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    String tokenTimeStr = sp.getString("refreshTokenTimestamp", "0");
    return Long.parseLong(tokenTimeStr);
  }

  public static String getrefreshToken(Context context){
    SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    return sp.getString("refreshToken", "0");
  }

  public static String getAccessToken(Context context){
    SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    return sp.getString("accessToken", "0");
  }

  /**
   * "0" is the unset value; getCurrentDateLimit treats any other id as exempt from the daily
   * quota.
   */
  public static String getUserId(Context context){
    SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    return sp.getString("userId", "0");
  }

  public static boolean setUserId(Context context, String userId){
    SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("userId", userId);
    return editor.commit();
  }

  /**
   * Writes "0" rather than removing keys, so every getter here sees the same value as on a fresh
   * install.
   */
  public static void cleanAccount(Context context){
    SharedPreferences userSp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    SharedPreferences.Editor userEditor = userSp.edit();
    userEditor.putString("userId", "0");
    userEditor.commit();

    SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("refreshToken", "0");
    editor.putString("accessToken", "0");
    editor.putString("accessTokenTimestamp", "0");
    editor.putString("refreshTokenTimestamp", "0");
    editor.commit();
    Log.i("tag", "tag");
  }

  public static boolean saveFilePermissionUri(Context context, String uriStr) {
    SharedPreferences sp = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("filePermission", uriStr);
    return editor.commit();
  }
  public static String getFilePermissionUri(Context context){
    SharedPreferences sp = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
    return sp.getString("filePermission", "0");
  }

  /**
   * Consumes one use from a daily quota; kind 1 selects the export keys, any other value the trans
   * keys. Returns false only when today's count is already 0, otherwise the commit result.
   */
  public static boolean setCurrentDateLimit(Context context, int str) {
    String countLimit = "";
    String dateKey = "";
    if(str == 1){
      countLimit = EXPORT_LIMIT;
      dateKey = EXPORT_DATE_KEY;
    }
    else{
      countLimit = TRANS_LIMIT;
      dateKey = TRANS_DATE_KEY;
    }

    SharedPreferences sp = context.getSharedPreferences("visit_count", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    String curDate = DateUtil.getCurrentDate();
    String oldDate = sp.getString(dateKey, "0");
    // No date stored yet: starts today at 4 without subtracting, so on a fresh day the counts run
    // 4, 3, 2, 1, 0 and the sixth call returns false.
    if(oldDate.equals("0")){
      editor.putString(dateKey, curDate);
      editor.putInt(countLimit, 4);
    }
    else{
      if(oldDate.equals(curDate)){
        int visitCount = sp.getInt(countLimit,4);
        if(visitCount <=0){
          return false;
        }
        editor.putInt(countLimit, visitCount-1);
      }
      else{
        editor.putString(dateKey, curDate);
        editor.putInt(countLimit, 4);
      }
    }
    return editor.commit();
  }

  /**
   * Checks the quota without consuming it: a set user id, no stored date or a date other than
   * today each give true; on today's date the result is true only while the count is above 0.
   */
  public static boolean getCurrentDateLimit(Context context, int str) {

    String userId = SPUtils.getUserId(context);
    if(!userId.equals("0")){
      return true;
    }
    String countLimit = "";
    String dateKey = "";
    if(str == 1){
      countLimit = EXPORT_LIMIT;
      dateKey = EXPORT_DATE_KEY;
    }
    else{
      countLimit = TRANS_LIMIT;
      dateKey = TRANS_DATE_KEY;
    }

    SharedPreferences sp = context.getSharedPreferences("visit_count", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    String curDate = DateUtil.getCurrentDate();
    String oldDate = sp.getString(dateKey, "0");
    if(oldDate.equals("0")){
      return true;
    }
    else{
      if(oldDate.equals(curDate)){
        int visitCount = sp.getInt(countLimit,4);
        if(visitCount>0){
          return true;
        }
        return false;
      }
      else{
        // These puts are never committed, so the stored date and count stay unchanged until
        // setCurrentDateLimit next runs.
        editor.putString(dateKey, curDate);
        editor.putInt(countLimit, 4);
      }
    }
    return true;
  }
}
