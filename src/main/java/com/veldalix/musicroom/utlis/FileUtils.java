/*
 * Static file helpers: measuring and formatting sizes, reading and writing text, copying, moving
 * and deleting files, reading and downloading URLs, and exporting sticker layouts as a plist. One
 * operation runs on an instance: an asynchronous recursive copy of an asset tree. The singleton
 * from getInstance holds the context, the callback from setCallback, and the shared success and
 * errorMessage fields. copyAssets writes those fields on a worker thread, and a main-looper
 * handler reports them. exportStickerPlist filters and groups StickerItem entries into an NSArray
 * of dictionaries and saves it as XML in qp.plist.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.ui.view.StickerItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件复制类
 *
 */

public class FileUtils {

    /**
     * Message codes sent from the copy thread to the handler, where msg.what picks onSuccess or
     * onFailure.
     */
    private static final int MSG_FAILURE = 0;
    private static final int MSG_SUCCESS = 1;
    /**
     * 单位 Byte
     */
    public static final int UNIT_BYTE = 1;
    /**
     * 单位 KB
     */
    public static final int UNIT_KB = 2;
    /**
     * 单位 MB
     */
    public static final int UNIT_MB = 3;
    /**
     * 单位 GB
     */
    public static final int UNIT_GB = 4;
    /**
     * 外部存储根目录
     */
    private final static String ROOT_DIR = Environment.getExternalStorageDirectory() + "/RCB";

    /**
     * 单例FileUtils
     */
    private static FileUtils instance;

    /**
     * Only the context passed to the first getInstance call is kept; later calls ignore their
     * argument.
     */
    private Context context;

    /**
     * When no callback is set by the time the handler runs, the copy result is dropped.
     */
    private ResultCallback callback;

    /**
     * Written and read by the copy thread during recursion. It is volatile because it is shared
     * between threads.
     */
    private volatile boolean success;

    /**
     * Holds the message of the last exception. It is not cleared on success, so a later failure
     * without its own message still overwrites it with null.
     */
    private String errorMessage;

    /**
     * 复制操作完成后的回调
     */
    public interface ResultCallback {
        /**
         * 设置复制结果的回调
         */
        void onSuccess();

        /**
         * 设置复制失败的回调
         *
         * @param errorMessage 失败原因
         */
        void onFailure(String errorMessage);
    }

    /**
     * Bound to the main looper, so onSuccess and onFailure always run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == MSG_SUCCESS) {
                    callback.onSuccess();
                }
                if (msg.what == MSG_FAILURE) {
                    // Failure messages carry errorMessage as obj. If the exception had no message,
                    // obj is null and is passed on as null.
                    callback.onFailure((String) msg.obj);
                }
            }
        }
    };

    /**
     * 获取根文件
     *
     * @param relativePath 相对路径
     * @return file
     */
    public static File getRootFile(String relativePath) {
        // The path is resolved under ROOT_DIR. Only the parent directories are created, not the
        // file, so "music/a.mp3" makes ROOT_DIR/music.
        File file = new File(ROOT_DIR, relativePath);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * 获取单例FileUtils
     *
     * @param context
     * @return FileUtils
     */
    public static FileUtils getInstance(Context context) {
        // The first call creates the instance; every later call returns that same object.
        if (instance == null) {
            instance = new FileUtils(context);
        }
        return instance;
    }

    /**
     * 构造
     *
     * @param context
     */
    private FileUtils(Context context) {
        this.context = context;
    }

    /**
     * 异步复制 Assets
     *
     * @param src  原文件
     * @param dest 目标文件
     */
    public FileUtils copyAssetsAsync(final String src, final String dest) {
        // Each call starts its own thread. Concurrent calls share success and errorMessage, so one
        // copy should finish before the next starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyAssets(context, src, dest);
                // success is read on the same thread right after the whole recursive copy returns,
                // so it holds the combined result.
                if (success) {
                    handler.obtainMessage(MSG_SUCCESS)
                            .sendToTarget();
                } else {
                    handler.obtainMessage(MSG_FAILURE, errorMessage)
                            .sendToTarget();
                }
            }
        }).start();
        // Returning this lets setCallback be chained after the call.
        return this;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * AssetManager.list returns no children for a single asset file, so that case is copied byte
     * by byte. Otherwise the target directory is made and each child is handled by recursion.
     * Destinations are relative to the external storage root, so src "sounds" holding a.wav, with
     * dest "x", gives x/a.wav.
     */
    private void copyAssets(Context context, String src, String dest) {
        try {
            boolean allCopied = true;
            String[] assets = context.getAssets().list(src);
            if (assets.length <= 0) {
                File file = new File(Environment.getExternalStorageDirectory(), dest);
                InputStream stream = context.getAssets().open(src);
                FileOutputStream output = new FileOutputStream(file);
                byte buffer[] = new byte[1024];
                int count;
                while ((count = stream.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.flush();
                stream.close();
                output.close();
            } else {
                File file = new File(Environment.getExternalStorageDirectory(), dest);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String name : assets) {
                    // An empty src means the asset root, and joining it would put a separator in
                    // front of the child name.
                    if (!src.equals("")) {
                        copyAssets(context, src + File.separator + name, dest + File.separator + name);
                    } else {
                        copyAssets(context, name, dest + File.separator + name);
                    }
                    allCopied &= success;
                }
            }
            // Every nested call sets success, and the results of all nested calls are combined,
            // so an earlier failure is kept after a later success.
            success = allCopied;
        } catch (Exception e) {
            // Any failure, such as opening a path that does not exist, marks the whole copy as
            // failed and records the message for onFailure.
            e.printStackTrace();
            errorMessage = e.getMessage();
            success = false;
        }
    }

    /**
     * 删除指定文件
     *
     * @param targetFile 目标文件
     */
    public static void deleteFile(File targetFile) {
        // Deletion works depth first: children go before the parent, because a directory can only
        // be deleted once it is empty.
        if (!targetFile.exists()) {
            return;
        }
        if (targetFile.isDirectory()) {
            File[] files = targetFile.listFiles();
            // An empty or unlistable directory is deleted here, and the loop below is skipped.
            if (files == null || files.length == 0) {
                targetFile.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        }
        targetFile.delete();
    }

    /**
     * 获取指定文件大小
     *
     * @param directory 目标路径
     * @param type      文件大小类型
     * @return double 文件大小
     */
    public static double getFileSizeIn(String directory, int type) {
        // When measuring throws, the assignment never happens, so fileSize stays 0 and any partial
        // total is lost. For example, 1536 bytes with UNIT_KB gives 1.5.
        long fileSize = 0;
        File targetFile = new File(directory);
        try {
            if (targetFile.isDirectory()) {
                fileSize = getDirectorySize(targetFile);
            } else {
                fileSize = getFileLength(targetFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertSize(fileSize, type);
    }

    /**
     * 获取指定文件的大小
     *
     * @param directory 目标路径
     * @return 文件大小
     */
    public static String getFormattedSize(String directory) {
        // Measures the path the same way as getFileSizeIn and renders the result through
        // formatSize, so a failure also shows as "0B".
        long fileSize = 0;
        File targetFile = new File(directory);
        try {
            if (targetFile.isDirectory()) {
                fileSize = getDirectorySize(targetFile);
            } else {
                fileSize = getFileLength(targetFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(fileSize);
    }

    /**
     * 获取指定文件的长度
     *
     * @param file 文件
     * @return long 长度
     */
    private static long getFileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream inputStream = new FileInputStream(file);
            // available() is used as the file length, and the stream is closed afterwards.
            try {
                size = inputStream.available();
            } finally {
                inputStream.close();
            }
        } else {
            file.createNewFile();
        }
        return size;
    }

    /**
     * 文件夹总大小
     *
     * @param file 文件夹
     * @return 文件夹大小
     * @throws Exception
     */
    private static long getDirectorySize(File file) throws Exception {
        // Adds up file lengths through all subdirectories. An exception in any entry goes up to
        // the caller.
        long fileSize = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                fileSize = fileSize + getDirectorySize(fileList[i]);
            } else {
                fileSize = fileSize + getFileLength(fileList[i]);
            }
        }
        return fileSize;
    }

    /**
     * 格式化单位
     *
     * @param size 文件大小
     */
    private static String formatSize(long size) {
        String unit = "B";
        // The units step by 1024. For example, 1536 becomes "1.50KB" and 512 becomes "512.00B".
        // The pattern uses the default locale, so the decimal separator may be a comma.
        DecimalFormat format = new DecimalFormat("#.00");  // 保留两位小数
        if (size == 0) {
            unit = "0B";
        } else if (size < 1024) {
            unit = format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            unit = format.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            unit = format.format((double) size / (1024 * 1024)) + "MB";
        } else {
            unit = format.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        return unit;
    }

    /**
     * 转换为指定单位
     *
     * @param size 文件大小
     * @param unit 单位类型
     * @return double 单位大小
     */
    private static double convertSize(long size, int unit) {
        // Locale.US makes the separator a dot, so Double.valueOf can parse the rounded text. For
        // example, 1536 in KB gives "1.50", which becomes 1.5, and 100 bytes in GB gives ".00",
        // which becomes 0.0. An unknown unit returns 0.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        switch (unit) {
            case UNIT_BYTE:
                return Double.valueOf(decimalFormat.format(size));
            case UNIT_KB:
                return Double.valueOf(decimalFormat.format((double) size / 1024));
            case UNIT_MB:
                return Double.valueOf(decimalFormat.format((double) size / (1024 * 1024)));
            case UNIT_GB:
                return Double.valueOf(decimalFormat.format((double) size / (1024 * 1024 * 1024)));
            default:
                return 0;
        }
    }

    /**
     * 写文件
     *
     * @param stringBuffer 字符串
     * @param filePath     路径
     */
    public static boolean writeTextToFile(String stringBuffer, String filePath) {
        // An empty path or empty text returns false without touching the disk.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(stringBuffer)) {
            return false;
        }
        File file = new File(filePath);
        // Only writes when the path is not an existing file. An existing file is left unchanged
        // and the method returns false.
        if (!file.isFile()) {
            try {
                file.createNewFile();
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
                // The text is stored as UTF-8 bytes.
                dos.write(stringBuffer.getBytes("UTF-8"));
                dos.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 读取文件
     *
     * @param filePath 路径
     */
    public static String readTextFile(String filePath) {
        // Lines are joined without separators, so "a\nb" reads as "ab". On an IOException, the
        // text read so far is returned, or "" if nothing was read.
        File file = new File(filePath);
        String content = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            int line = 1;
            String temp;
            while ((temp = reader.readLine()) != null) {
                // Each line is also printed to standard output with its line number.
                System.out.println("line " + line + ": " + temp);
                content += temp;
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return content;
    }

    /**
     * 读取Url的第一行
     *
     * @param string URL
     * @return Url的第一行
     */
    public static String readUrlFirstLine(String string) {
        // Returns null when the URL is malformed, the read fails, or the stream is empty.
        try {
            URL url = new URL(string);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    url.openStream()));
            String firstLine = reader.readLine();
            reader.close();
            return firstLine;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载文件到指定目录
     *
     * @param httpUrl url
     * @param fileName
     * @param filePath
     * @return true 下载成功
     */
    public static boolean downloadFile(String httpUrl, String fileName, String filePath) {
        // The whole response body is read into memory before writing. Only the connect time is
        // limited, to 3 seconds. An HTTP error status makes getInputStream throw, which returns
        // false.
        URL url;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            url = new URL(httpUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);//设置网络连接超时时间3秒
            //设置请求头消息
            connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            is = connection.getInputStream();
            //调用输入流读取方法
            byte[] getData = readStreamBytes(is);
            //文件保存位置
            File saveDir = new File(filePath);
            if (!saveDir.exists()) {
                // mkdir creates only the last path level, so the parent of filePath must already
                // exist.
                saveDir.mkdir();
            }
            File file = new File(saveDir + File.separator + fileName);
            fos = new FileOutputStream(file);
            fos.write(getData);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 从输入流中获取byte数组
     *
     * @param is 输入流
     * @return byte数组
     * @throws IOException
     */
    public static byte[] readStreamBytes(InputStream is) throws IOException {
        // Reads until end of stream in 1024-byte chunks. The caller keeps ownership of the input
        // stream and must close it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * 获取文件名
     *
     * @param pathandname 完全路径
     * @return 文件名
     */
    public static String getFileName(String pathandname) {
        // Returns the text after the last '/': "a/b.mp3" gives "b.mp3", a trailing slash gives "",
        // and no slash gives null.
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }

    /**
     *
     * @param strFile
     * @return boolean 是否存在
     */
    public static boolean fileExists(String strFile) {
        // Any exception while building or checking the path counts as "does not exist".
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 输入文件目录名，列出文件夹与文件名，存入 ArrayList<String>
     *
     * @param strPath
     * @return
     */
    public static ArrayList<String> listFileNames(String strPath) {
        File dir = new File(strPath);
        File[] files = dir.listFiles(); //所有的文件名

        // null means strPath is not a readable directory. Otherwise only the entry names are
        // returned, in the order listFiles gives.
        if (files == null) {
            return null;
        }
        ArrayList<String> filelist = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            String filenameString = files[i].getName();
            filelist.add(filenameString);
        }
        return filelist;
    }

    /*
     * 拷贝文件
     */
    public static void copyFile(String src, String dst) {
        // Returns silently when the source is missing, not a plain file, or unreadable. An
        // existing destination is deleted first. Errors are only printed, and the caller gets no
        // result.
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!srcFile.exists()) {
            return;
        }
        if (!srcFile.isFile()) {
            return;
        }
        if (!srcFile.canRead()) {
            return;
        }
        if(!dstFile.getParentFile().exists()){
            dstFile.getParentFile().mkdirs();
        }
        if (dstFile.exists()) {
            dstFile.delete();
        }

        try {
            FileInputStream fis = new FileInputStream(srcFile);
            FileOutputStream fos = new FileOutputStream(dstFile);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = fis.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据贴纸属性导出plist文件
     * @param context
     * @param data
     * @return
     */
    public static File exportStickerPlist(Context context, LinkedHashMap<Integer, StickerItem> data) {
        // First pass: type 9 entries without videoUrl and type 8 entries without musicUrl are
        // removed from the caller's map. The iterator's remove is used so the map can change
        // during the loop.
        Iterator<Map.Entry<Integer, StickerItem>> it = data.entrySet().iterator();
        while (it.hasNext()) {
            StickerItem item = it.next().getValue();
            if (item.type == 9) {
                if (TextUtils.isEmpty(item.videoUrl)) {
                    it.remove();
                }
            } else if (item.type == 8) {
                if (TextUtils.isEmpty(item.musicUrl)) {
                    it.remove();
                }
            }
        }
        // 分离手指贴纸，其他多一个导出；（手指贴纸按number-channel分组导出）
        List<StickerItem> fingers = null;
        // The array size is the number of non-type-6 entries plus one slot for each number-channel
        // group. For example, 4 regular items and 2 groups give 6.
        int index = 0;
        for (Integer integer : data.keySet()) {
            final StickerItem item = data.get(integer);
            if (item.type == 6) {
                if(fingers == null){
                    fingers = new ArrayList<>();
                }
                fingers.add(item);
            } else {
                index++;
            }
        }
        LinkedHashMap<String, List<StickerItem>> fingerGroups = null;
        if(fingers != null){
            fingerGroups = groupByNumberAndChannel(fingers);
            index += fingerGroups.size();
        }

        // NSArray has a fixed length, and i fills the regular dictionaries first and then the
        // finger groups, in order.
        NSArray dictArray = new NSArray(index);
        int i = 0;
        for (Integer integer : data.keySet()) {
            final StickerItem item = data.get(integer);
            if (item.type == 6) { // 手指贴纸单独处理，导出格式不相同
                continue;
            }
            // 类型
            NSDictionary dict = new NSDictionary();
            // Content keys depend on the type; the keys after this block are written for every
            // regular item.
            if (item.type == 5) {
                dict.put("markType", Integer.valueOf(item.markType));
                dict.put("markImageName", item.markImageName);
            } else if (item.type == 2) {
                dict.put("text", item.text);
                dict.put("textColor", item.color);
                dict.put("textSize", Float.valueOf(item.textSize));
            } else if (item.type == 3) {
                dict.put("imageName", item.imageName);
            } else if (item.type == 9) {
                dict.put("mediaUrl", item.videoUrl);
            } else if (item.type == 8) {
                dict.put("mediaUrl", item.musicUrl);
            }
            dict.put("type", Integer.valueOf(item.type));
            dict.put("deviceHeight", Integer.valueOf(1536));
            dict.put("deviceWidth", Integer.valueOf(DensityUtils.getScreenWidth(context)));
            dict.put("isEnableEdit", Boolean.valueOf(item.drawEnabled));
            // 颜色
            dict.put("lineColor", item.color);
            // lineWidth reuses textSize, and lineColor reuses the same color field as textColor.
            dict.put("lineWidth", Float.valueOf(item.textSize));
            // 位置
            int padding = DensityUtils.dp2px(9.2f);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{{");
            stringBuilder.append((item.bounds.left - padding) + ",");
            stringBuilder.append((item.bounds.top - padding) + "}, {");
            stringBuilder.append((item.bounds.width() + padding * 2) + ",");
            stringBuilder.append((item.bounds.height() + padding * 2) + "}}");

            dict.put("rect", stringBuilder.toString());
            dictArray.setValue(i, dict);
            i++;
        }
        if(fingers != null && fingerGroups != null && fingerGroups.size() > 0){
            for (String key : fingerGroups.keySet()) {
                List<StickerItem> groups = fingerGroups.get(key);
                if(groups == null || groups.size()==0){
                    continue;
                }
                // The first item of a group supplies the type, channel, number and fingerCount for
                // the whole group.
                StickerItem sticker = groups.get(0);
                final int fingerCount = sticker.fingerCount; // 手指数
                // 类型
                NSDictionary dict = new NSDictionary();
                dict.put("type", Integer.valueOf(sticker.type));
                dict.put("channel", Integer.valueOf(sticker.channel));
                dict.put("number", Integer.valueOf(sticker.number));
                dict.put("deviceHeight", Integer.valueOf(1536));
                dict.put("deviceWidth", Integer.valueOf(DensityUtils.getScreenWidth(context)));
                dict.put("isEnableEdit", Boolean.valueOf(false));

                // 按手指分组
                LinkedHashMap<Integer, List<StickerItem>> fingersGroup = groupByPage(groups);
                NSArray fingersArray = new NSArray(fingerCount);
                for (int j = 0; j < fingerCount; j++) {
                    NSArray frameArray = null;
                    for (Integer finger : fingersGroup.keySet()) { // 有可能中间有个手指动画已被删除
                        if(finger != j){
                            continue;
                        }
                        List<StickerItem> items = fingersGroup.get(finger);
                        // The frame count comes from the group's first item, and each frame slot m
                        // takes the first item whose frameIndex equals m. A frame with no matching
                        // item stays an empty dictionary.
                        final int frameCount = items.get(0).frameCount; // 每根手指总帧数
                        frameArray = new NSArray(frameCount);
                        for (int m = 0; m < frameCount; m++) { // 填充每帧数据
                            NSDictionary frameDict = new NSDictionary();
                            for (StickerItem item : items) {
                                if(item.frameIndex != m){ // 填充当前帧数据
                                    continue;
                                }
                                frameDict.put("finger", item.text);
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("{{");
                                // Finger rects are moved left and down by a fixed offset:
                                // dimension resources on tablets, converted dp values otherwise.
                                // Width and height are not padded.
                                if(DensityUtils.isTablet(context)){
                                    stringBuilder.append((item.bounds.left - context.getResources().getDimension(R.dimen.dp_7)) + ",");
                                    stringBuilder.append((item.bounds.top + context.getResources().getDimension(R.dimen.dp_9)) + "}, {");
                                } else {
                                    // 尺寸和位置
                                    stringBuilder.append((item.bounds.left - DensityUtils.dp2px(5.0f)) + ",");
                                    stringBuilder.append((item.bounds.top + DensityUtils.dp2px(7.0f)) + "}, {");
                                }
                                stringBuilder.append(item.bounds.width() + ",");
                                stringBuilder.append(item.bounds.height() + "}}");
                                frameDict.put("rect", stringBuilder.toString());
                                break;
                            }
                            frameArray.setValue(m, frameDict);
                        }
                        break;
                    }
                    // When no page key matches slot j, an empty array keeps the slot count equal
                    // to fingerCount.
                    if(frameArray == null){
                        frameArray = new NSArray(); // 补充空数组
                    }
                    fingersArray.setValue(j, frameArray);
                }
                dict.put("fingers", fingersArray);
                dictArray.setValue(i, dict);
                i++;
            }
        }
        try {
            File file = null;
            // The output name is fixed, so each export overwrites the previous qp.plist in the app
            // external files directory.
            file = new File(context.getExternalFilesDir("").getAbsolutePath() + "/qp.plist");
            PropertyListParser.saveAsXML((NSObject) dictArray, file);

            Logger.info("PropertyListParser", dictArray.toXMLPropertyList());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按页分组
     * @param items
     * @return
     */
    private static LinkedHashMap<Integer, List<StickerItem>> groupByPage(List<StickerItem> items) {
        // LinkedHashMap keeps the pages in first-seen order, and items in each list keep their
        // input order.
        LinkedHashMap<Integer, List<StickerItem>> groupsByIndex = new LinkedHashMap<>();
        for (StickerItem item : items) {
            List<StickerItem> stickers = groupsByIndex.get(item.page); // 页
            if (stickers == null) {
                stickers = new ArrayList<>();
                stickers.add(item);
                groupsByIndex.put(item.page, stickers);
            } else {
                stickers.add(item);
            }
        }
        return groupsByIndex;
    }

    /**
     * 按number channel 分组
     * @param items
     * @return
     */
    private static LinkedHashMap<String, List<StickerItem>> groupByNumberAndChannel(List<StickerItem> items) {
        LinkedHashMap<String, List<StickerItem>> groupsByIndex = new LinkedHashMap<>();
        for (StickerItem item : items) {
            // The key joins number and channel, so number 2 with channel 1 gives "2-1"; items with
            // both values equal share a group.
            String key = item.number + "-" + item.channel;
            List<StickerItem> stickers = groupsByIndex.get(key);
            if (stickers == null) {
                stickers = new ArrayList<>();
                stickers.add(item);
                groupsByIndex.put(key, stickers);
            } else {
                stickers.add(item);
            }
        }
        return groupsByIndex;
    }


    /**
     * 剪切文件
     *
     * @param oldFilePath 旧路径
     * @param newFilePath 新路径
     * @return boolean
     */
    public static boolean moveFile(String oldFilePath, String newFilePath) {
        // Copies the bytes and then deletes the source, returning true even if that delete does
        // nothing. An IOException leaves the source in place and returns false, and the parent of
        // newFilePath must already exist.
        try {
            File oldFile = new File(oldFilePath);
            File newFile = new File(newFilePath);
            int readByte;
            byte[] buffer = new byte[1024];
            InputStream inputStream = new FileInputStream(oldFile);
            FileOutputStream outputStream = new FileOutputStream(newFile);
            while ((readByte = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readByte);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            //删除原路径下文件
            deleteFile(new File(oldFilePath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
