/*
 * Manages the on-device web packages. setup creates the cpa and cpa/tmp folders and always reads
 * the bundled asset cpa_config.json. When a saved cpa/cpa_config.json exists, setup merges its
 * packageId and version into the asset entries. installPackage checks a downloaded zip's MD5,
 * unzips it into cpa/<packageId>, clears tmp and rewrites the saved config. getPackPath turns an
 * identifier into a URL, either the unzipped folder or the asset folder. setup must run first,
 * because the paths, configs and map stay null until it does.
 */
package com.pellator.uplib.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.pellator.loglib.FLog;
import com.pellator.uplib.bean.PackageConfig;
import com.pellator.uplib.bean.PackageConfigs;
import com.pellator.uplib.bean.PackageInfo;
import com.pellator.uplib.interfaces.Configs;
import com.pellator.uplib.interfaces.LocalManagerInterface;
import com.pellator.uplib.interfaces.callback.OnPackageInstallCallback;
import com.pellator.uplib.utils.FileUtil;
import com.pellator.uplib.utils.VersonUtil;
import com.pellator.uplib.utils.Zip4jUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalManager implements LocalManagerInterface {


    /**
     * Absolute path of the cpa folder, set in setup; null before that.
     */
    private String CPA_PATH ;
    private String CPA_TMP_PATH ;
    /**
     * The active config list; its isLocal flag decides whether getPackPath may point at the cpa
     * folder.
     */
    private PackageConfigs packageConfigs;
    /**
     * Configs keyed by identifier; after a merge these are the same objects as in packageConfigs.
     */
    private Map<String,PackageConfig> mapConfigs;

    /**
     *<p>初始化本地资源文件夹，包括配置文件
     * @param context   上下文
     */
    @Override
    public void setup(Context context) {
        File cpa = new File(FileUtil.getCustomFileDir(context, Configs.FOLDER));
        File cpa_tmp = new File(FileUtil.getCustomFileDir(context, Configs.TMP_FOLDER));


        //查看本地资源目录是否存在
        if (!cpa.exists()) {
            boolean mkdirs = cpa.mkdirs();
            FLog.d(mkdirs+"--创建目录成功："+cpa.getAbsolutePath());
        }
        if (!cpa_tmp.exists()) {
            boolean mkdirs = cpa_tmp.mkdirs();
            FLog.d(mkdirs+"--创建缓存目录成功："+cpa_tmp.getAbsolutePath());
        }

        CPA_PATH = cpa.getAbsolutePath();
        CPA_TMP_PATH = cpa_tmp.getAbsolutePath();
        File configFile = new File(cpa, Configs.CPA_CONFIG);

        FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>本地配置文件路径："+configFile.getAbsolutePath()+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // The asset config is read even when a saved file exists, because the merge uses it as the
        // base.
        PackageConfigs assetConfig = defaultConfig(context);
        Map<String, PackageConfig> assetsMapConfig = listToMap(assetConfig);
        if(!configFile.exists()||!configFile.isFile()){//本地配置文件不存在 用assets里面配置文件
            FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>读取默认配置信息>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            packageConfigs =assetConfig;
            mapConfigs = assetsMapConfig;
        }else{  // 存在本地配置文件就解析本地，
            FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>读取本地配置文件信息>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // localConfig falls back to the asset config when the saved file is empty or
            // unparseable.
            packageConfigs = localConfig(context);
            mapConfigs = listToMap(packageConfigs);
           //合并两个配置信息
            mergeConfigs(assetsMapConfig,mapConfigs);

        }

        FLog.json("当前配置文件信息：", JSON.toJSONString(packageConfigs));
    }

    /**
     * 合并配置信息
     * @param assetsMapConfigs assets配置
     * @param sdcardMapConfigs 本地配置
     */
    private void mergeConfigs(Map<String, PackageConfig> assetsMapConfigs, Map<String, PackageConfig> sdcardMapConfigs) {

        PackageConfigs mergePackageConfigs;
        List<PackageConfig> mergeListPackageConfigs = new ArrayList<>();
        // Only identifiers present in the assets survive; an identifier found only in the saved
        // file is dropped.
        Set<String> defKeys = assetsMapConfigs.keySet();
        boolean isLocal = false;
        for (String defKey : defKeys) {
            PackageConfig sdcardConfig = sdcardMapConfigs.get(defKey);
            PackageConfig assetsConfig = assetsMapConfigs.get(defKey);

            // Saved values are used only when both the identifier and the appId match.
            if(null != sdcardConfig && assetsConfig.getAppId().equals(sdcardConfig.getAppId())){
                // Saved values win when the asset version is null or compareVersions(saved, asset)
                // is true; the else branch is the case the log describes as the asset version
                // being newer. For example, an asset version of null with a saved packageId B
                // copies B and its versions over.
                if((null == assetsConfig.getVersion()) || VersonUtil.compareVersions(sdcardConfig.getVersion(),assetsConfig.getVersion()) ){
                    assetsConfig.setPackageId(sdcardConfig.getPackageId());
                    assetsConfig.setOldPackageId(sdcardConfig.getOldPackageId());
                    assetsConfig.setVersion(sdcardConfig.getVersion());
                    // One matching entry marks the whole set as local, which switches getPackPath
                    // to the cpa folder for every identifier whose folder exists.
                    isLocal = true;
                }else{
                    FLog.d("assets的版本号>local的版本号,不需要更新");
                }
            }
            // Asset entries are updated in place, so the list and the asset map hold the same
            // objects.
            mergeListPackageConfigs.add(assetsConfig);
        }
        mergePackageConfigs = new PackageConfigs(mergeListPackageConfigs);
        mergePackageConfigs.setLocal(isLocal);

        this.packageConfigs = mergePackageConfigs;
        this.mapConfigs = assetsMapConfigs;
    }

    /**
     *<p> 安装页面压缩包
     * @param packageInfo               服务端返回最新的包的信息包含version packageId md5值等
     * @param installConfig             当前正在更新的包的配置页面标识、最新包名
     * @param path                      存储位置
     * @param callback                  安装回调
     */
    @Override
    public void installPackage(final PackageInfo packageInfo, final PackageConfig installConfig, String path, final OnPackageInstallCallback callback) {
        FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>页面包下载完成："+path+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        try {
            FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>进行MD5校验>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // The MD5 is taken from the downloaded file on disk, before anything is unpacked.
            String fileMD5ToString = FileUtil.getFileMD5ToString(path);
            FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MD5值:"+fileMD5ToString+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            if (packageInfo.getMd5().equalsIgnoreCase(fileMD5ToString)) {
                FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MD5校验成功>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>开始解压>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // The package unzips into a folder named after the new packageId, and the old
                // folder is left in place.
                Zip4jUtils.unzipFile(path, CPA_PATH + "/" + packageInfo.getPackageId());
                FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>解压完成>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>清除缓存>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // This empties the whole tmp folder, including the zip just installed.
                boolean delFile = FileUtil.deleteFilesInDir(CPA_TMP_PATH);
                FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>解压完成:"+delFile+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                //保存新的配置信息
                List<PackageConfig> saveConfigList = new ArrayList<>();
                // The saved list is built from copies, so the in-memory packageConfigs stays
                // unchanged and getPackPath keeps the old package until setup reads the new file.
                for (PackageConfig config : packageConfigs.getConfigs()) {
                    PackageConfig saveConfig = new PackageConfig();
                    saveConfig.setAppId(config.getAppId());
                    saveConfig.setIdentifier(config.getIdentifier());
                    saveConfig.setSecret(config.getSecret());
                    saveConfig.setPackageId(config.getPackageId());
                    saveConfig.setVersion(config.getVersion());
                    // Only the installed identifier changes. For example, packageId A at version
                    // 1.0 updated to B at 1.1 is saved with oldPackageId A, packageId B and
                    // version 1.1.
                    if(config.getIdentifier().equals(installConfig.getIdentifier())){
                        saveConfig.setOldPackageId(config.getPackageId());
                        saveConfig.setPackageId(packageInfo.getPackageId());
                        saveConfig.setVersion(packageInfo.getVersion());
                    }
                    saveConfigList.add(saveConfig);
                }
                FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>修改配置文件>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                String configPath = CPA_PATH + "/" + Configs.CPA_CONFIG;
                FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>配置文件路径："+configPath+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                boolean write = FileUtil.writeFileFromString(configPath, JSON.toJSONString(saveConfigList), false);
                if(write){
                    FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>保存配置文件成功>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    if(null != callback){
                        // The arguments follow the first four parameters of ApiManager.pullLog:
                        // server appId, the config's secret, the old packageId and the new
                        // packageId.
                        callback.onInstallSuccess(packageInfo.getAppId(),installConfig.getSecret(),installConfig.getPackageId(),packageInfo.getPackageId());
                    }
                }else if(null != callback){
                    callback.onInstallFail(new Exception("保存配置文件失败"));
                }
            }else{
                FLog.e("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MD5校验失败>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                if(null != callback){
                    callback.onInstallFail(new Exception("文件md5校验失败"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onInstallFail(e);
            }
        }
    }

    /**
     * 获取默认资源配置文件【assets/cpa_config.json】
     * @param context   上下文
     * @return
     */
    @Override
    public PackageConfigs defaultConfig(Context context) {
        BufferedReader bf;
        StringBuilder stringBuilder =new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // Lines are joined without separators, which is harmless for JSON.
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(Configs.CPA_CONFIG)));
            String line;

            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
            FLog.e("aessts 根目录需要配置:"+Configs.CPA_CONFIG+"文件");
            // A missing asset file yields null, which setup then passes to listToMap.
            return null;
        }
        String s = stringBuilder.toString();
        List<PackageConfig> packageConfigList = JSON.parseArray(s, PackageConfig.class);
        // Unparseable or empty content also yields null, since an empty list is rejected here.
        if(null == packageConfigList || 0 == packageConfigList.size()){
            FLog.e("异常：项目中必须存在"+Configs.CPA_CONFIG+"文件且内容不能为空");
            return null;
        }
        PackageConfigs packageConfigs = new PackageConfigs(packageConfigList);
        // Asset configs are never local, so getPackPath points them at the asset folder unless a
        // merge sets the flag.
        packageConfigs.setLocal(false);
        return packageConfigs;
    }

    /**
     * 获取本地保存的资源配置文件【cpa/cpa_config.json】，解析异常时返回默认配置
     * @param context   上下文
     * @return
     */
    @Override
    public PackageConfigs localConfig(Context context) {
        // This relies on CPA_PATH, so it works only after setup has assigned it.
        File cpaConfigFile = new File(CPA_PATH, Configs.CPA_CONFIG);
        String s = FileUtil.readFile2String(cpaConfigFile, "UTF-8");
        try {
            // Any parse failure, including a missing file, falls back to the asset config.
            List<PackageConfig> packageConfigList = JSON.parseArray(s, PackageConfig.class);
            if(null == packageConfigList || 0 == packageConfigList.size()){
                FLog.e("异常：本地保存的"+Configs.CPA_CONFIG+"文件且内容不能为空");
                return defaultConfig(context);
            }
            PackageConfigs packageConfigs = new PackageConfigs(packageConfigList);
            packageConfigs.setLocal(true);
            return packageConfigs;
        } catch (Exception e) {
                return defaultConfig(context);
        }
    }

    /**
     * 获取资源包地址
     * @param identifier        项目标识
     * @return
     */
    @Override
    public String getPackPath(String identifier) {
        // An empty string is returned when no configs are loaded.
        if(null == packageConfigs || null == packageConfigs.getConfigs() || packageConfigs.getConfigs().size()<=0){
            return "";
        }
        PackageConfig packageConfig = mapConfigs.get(identifier);
        if(null != packageConfig){
            String packageId = packageConfig.getPackageId();
            if(packageConfigs.isLocal() && new File(CPA_PATH, packageId).isDirectory()){
                return "file://"+CPA_PATH+"/"+packageId+"/";
            }else{

                return Configs.DEFAULT_PATH+"/"+packageId+"/";
            }
        }else{
            // An unknown identifier also yields an empty string.
            return "";
        }
    }

    /**
     * 获取当前资源信息
     * @return
     */
    @Override
    public PackageConfigs getPackageConfigs() {
        return packageConfigs;
    }

    /**
     *
     *<p> 获取临时下载资源目录
     * @return
     */
    @Override
    public String getTmpPackagePath() {
        return CPA_TMP_PATH;
    }


    private Map<String,PackageConfig> listToMap(PackageConfigs packageConfigs){
        // The result is null for a null or empty set; for duplicate identifiers, the last entry
        // wins.
        if(null == packageConfigs ||  packageConfigs.getConfigs().size()<=0){
            return null;
        }
        Map<String,PackageConfig> mapConfig = new HashMap<>();
        for (PackageConfig config : packageConfigs.getConfigs()) {
            mapConfig.put(config.getIdentifier(),config);
        }
        return mapConfig;
    }

    public Map<String,PackageConfig> getMapConfigs(){
        return mapConfigs;
    }
}
