/*
 * Holds the description of one promoted app: display texts, icon and screenshot URLs, download
 * URL, package name, version, download count and rating. It also keeps the list of package names
 * that count as that app being installed. The no-argument constructor fills every field with fixed
 * values. The String constructor parses a JSON object and sets isError instead of throwing when
 * parsing fails. Getters return the fields directly, so the two lists handed out are the internal
 * lists themselves.
 */
package com.misarel.promotion.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkInfo {

    private static final String TAG = "ApkInfo";

    private String name = "";
    private String icon = "";
    private String desc = "";
    private String brief = "";
    private String downloadUrl = "";
    private String packageName = "";
    private String versionCode = "";
    private String downLoadNum = "";
    private int ratingValue = 0;
    
    /**
     * Stays false unless the JSON constructor catches an exception.
     */
    private boolean isError = false;
    private List<String> images = new ArrayList<String>();

    /**
     * The promotion screen walks this list to decide whether the app is already installed.
     */
    private List<String> validPackageNames = new ArrayList<String>();

    public ApkInfo() {
    	Log.d(TAG, "ApkInfo create test");
    	name = "开心水族箱";
    	brief = "欢迎来到开心水族箱";
    	icon = "http://cdn.sample-games.example/static/promo/feed/image001.png";
    	desc = "daldkfjaldfjkaldjfaldfjkadfjsldfjkldfjkadfkahgakjfka;dkfjal;\ndfadfa";
    	downloadUrl="http://apk.sample-games.example/apkcn/sample_cn_7.5.25.apk";
    	packageName = "com.misarel.happyfishandroidcn";
    	versionCode = "70500";
    	downLoadNum = ">5000";
    	ratingValue = 90;
    	isError = false;

    	validPackageNames.add("com.misarel.happyfishandroid");
    	validPackageNames.add("com.tencent.tmgp.happyfishs");
    }

    /**
     * With null data nothing is parsed and isError stays false, so the object keeps empty strings,
     * a zero rating and empty lists. On a parse failure, keys read before the failing one keep
     * their parsed values and the rest keep defaults. For example, if "downloadNum" is missing,
     * name through ratingValue are set, downLoadNum stays empty and isError becomes true.
     */
    public ApkInfo(String data) {
    	Log.d(TAG, "ApkInfo create data:" + data);
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                this.name = json.getString("name");
                this.icon = json.getString("icon");
                // A literal backslash followed by n in the JSON text becomes a real line break, so
                // the description shows on separate lines.
                this.desc = json.getString("desc").replace("\\n", "\n");
                this.brief = json.getString("brief");
                this.downloadUrl = json.getString("downloadUrl");
                this.packageName = json.getString("packageName");
                this.versionCode = json.getString("versionCode");
                this.ratingValue = json.getInt("ratingValue");
                this.downLoadNum = json.getString("downloadNum");

                // optJSONArray returns null when "images" is absent or not an array, which leaves
                // images empty.
                JSONArray imageArray = json.optJSONArray("images");

                if (imageArray != null) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        String image = imageArray.getString(i);
                        images.add(image);
                    }
                }

                JSONArray packageArray = json.optJSONArray("validPackageNames");

                
                if (packageArray != null) {
                    for (int i = 0; i < packageArray.length(); i++) {
                        String packageName = packageArray.getString(i);
                        validPackageNames.add(packageName);
                    }

                } else {
                    validPackageNames.add("com.misarel.happyfishandroid");
                    validPackageNames.add("com.tencent.tmgp.happyfishs");
                }


            } catch (Exception e) {
            	e.printStackTrace();
            	isError = true;
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public List<String> getImages() {
        return this.images;
    }

    public List<String> getValidPackageNames() {
        return this.validPackageNames;
    }

    public boolean isError() {
        return this.isError;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public int getRatingValue() {
        return this.ratingValue;
    }

    public String getBrief() {
        return this.brief;
    }
    
    public String getDownloadNum() {
    	return downLoadNum;
    }
    
}
