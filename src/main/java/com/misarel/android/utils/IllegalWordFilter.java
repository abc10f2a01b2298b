/*
 * Holds a shared list of lowercased blocked words and tests input text against it. Words are added
 * line by line from a file path, an asset or any stream through loadWordsWithInputSteam; each load
 * appends to the list, and only clearFilterWords empties it. isIllegalWord returns false until
 * some words are loaded.
 */
package com.misarel.android.utils;

import android.content.res.AssetManager;

import com.misarel.android.MainActivityHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class IllegalWordFilter {

    private static IllegalWordFilter instance;
    private List<String> words;

    private IllegalWordFilter(){
        clearFilterWords();
    }

    /**
     * Created on the first call; the constructor starts it with an empty list.
     */
    public static IllegalWordFilter getInstance(){
        if (instance == null){
            instance = new IllegalWordFilter();
        }
        return instance;
    }

    /**
     * 清除已经加载的敏感词组
     * @return void
     */
    public void clearFilterWords(){
        words = new ArrayList<String>();
    }

    public void loadWordsWithFullPath(String fullPath){
        try{
            // An IOException, including a missing file, is logged, and the words read before it
            // stay in the list.
            InputStream is = new FileInputStream(fullPath);
            if (is != null){
                loadWordsWithInputSteam(is);
                is.close();
            }
        }catch(IOException e){
            LogUtils.e(getClass().getSimpleName(), "loadWordsWithAssetsFile exception:" + e.toString() + ",fullPath:" + fullPath);
        }
    }

    public void loadWordsWithInputSteam(InputStream is) throws IOException{
        // This InputStreamReader uses the platform default charset. Blank lines are skipped and
        // each word is trimmed and lowercased, so "  Foo " is stored as "foo".
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line = br.readLine();
        while(line != null){
            if (line.trim().length() > 0){
                words.add(line.trim().toLowerCase());
            }
            line = br.readLine();
        }
        br.close();
    }


    /**
     * @param  filePath 在assets目录下的文件名，例如"keywords.txt"。
     * @return void
     */
    public void loadWordsWithAssetsFile(String filePath) {
        AssetManager assetManager = MainActivityHolder.ACTIVITY.getAssets();
        if (assetManager != null){
            try{
	            InputStream is = assetManager.open(filePath);
	            if (is != null){
	                loadWordsWithInputSteam(is);
	                is.close();
	            }
            }catch(IOException e){
                LogUtils.e(getClass().getSimpleName(), "loadWordsWithAssetsFile exception:" + e.toString() + ",assetsFile:" + filePath);
            }
        }
    }

    /**
     * 判断指定字符串是否包含敏感词汇。
     * 需要首先调用loadWordsWithAssetsFile或者loadWordsWithFullPath加载指定词组。
     * @param    word 要检测的字符串
     * @return boolean 是否包含敏感词
     */
    public boolean isIllegalWord (String word){
        boolean result = false;
        if (word == null){
            return result;
        }
        String trimWord = word.trim();
        if (trimWord.length() == 0 ){
            return result;
        }
        if (words == null || words.size() == 0){
            return result;
        }
        String mWord = trimWord.toLowerCase();
        // Matching is by substring and ignores case: with "bad" loaded, " Badge " becomes "badge"
        // and returns true. The loop stops at the first hit.
        for(String w: words){
            if (mWord.contains(w)){
                result = true;
                break;
            }
        }
        return result;
    }
}
