/*
 * Turns share requests from a WebView bridge into calls on the WeChat, QQ and Weibo helpers.
 * `shareType` selects text (1), image (2) or web page (3), and `wayCode` selects the target: 1–3
 * are WeChat session, timeline and favorites, 4 QQ, 5 Qzone and 6 Weibo. QQ branches pass URLs
 * straight to `QQHelper`. For WeChat and Weibo, images and web-page thumbnails are first
 * downloaded with FileDownloader into an `imageCache` folder under the external cache directory.
 * The share then happens in the download-completed callback, after `share` has returned. `init`
 * stores the context that every path needs for SDK objects, helpers and cache paths.
 */
package com.obvetor.library_base.common.jsapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.bridge.api.ShareApi;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.common.utils.third.QQHelper;
import com.obvetor.library_base.common.utils.third.WbHelper;
import com.obvetor.library_base.common.utils.third.WxHelper;

import java.util.ArrayList;
import java.util.List;

public class MyShareApi extends ShareApi {
    /**
     * Assigned in `init`; `share` and every helper below dereference it.
     */
    private Context context;

    @Override
    public void init(Context context, WebView webView) {
        this.context = context;
    }

    @Override
    public void share(int wayCode, int shareType, String shareTitle, String thumbnail, String shareContent, String des) {
        // The superclass `share` runs first, then the `shareType`/`wayCode` dispatch below;
        // unknown values of either do nothing further.
        super.share(wayCode, shareType, shareTitle, thumbnail, shareContent, des);
        //分享文本
        if (shareType == 1) {
            // Each WeChat branch creates a new `IWXAPI` with the same app id string and differs
            // only in the scene constant.
            if (wayCode == 1) {
                //微信
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
                WxHelper.shareText(iwxapi, shareContent, SendMessageToWX.Req.WXSceneSession);
            } else if (wayCode == 2) {
                //微信朋友圈
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
                WxHelper.shareText(iwxapi, shareContent, SendMessageToWX.Req.WXSceneTimeline);
            } else if (wayCode == 3) {
                //微信收藏
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
                WxHelper.shareText(iwxapi, shareContent, SendMessageToWX.Req.WXSceneFavorite);
            } else if (wayCode == 4) {
                //QQ
                QQHelper qqHelper = new QQHelper(this.context);
                // For text, `shareContent` goes in the third position and `thumbnail` in the
                // fourth, the same order the web-page branch uses.
                qqHelper.shareToQQ(shareTitle, des, shareContent, thumbnail);
            } else if (wayCode == 5) {
                //QQ空间
                QQHelper qqHelper = new QQHelper(this.context);
                qqHelper.shareToQzone(shareTitle, des, shareContent, thumbnail);
            } else if (wayCode == 6) {
                //新浪微博
                WbHelper weiboHelper = new WbHelper(this.context);
                // Weibo text shares pass null where the image-based Weibo calls pass a bitmap.
                weiboHelper.shareToWb(shareTitle, des, shareContent, null);
            }
        } else if (shareType == 2) {
            //分享图片
            if (wayCode == 4) {
                //QQ
                QQHelper qqHelper = new QQHelper(this.context);
                // For images, QQ gets an empty third argument and the image URL in the fourth
                // position. Every code other than 4 or 5 falls through to `downloadFile`.
                qqHelper.shareToQQ(shareTitle, des, "", shareContent);
            } else if (wayCode == 5) {
                QQHelper qqHelper = new QQHelper(this.context);
                qqHelper.shareToQzone(shareTitle, des, "", shareContent);
            } else {
                //微信、朋友圈、收藏
            /*
              1、现将图片下载到sd
              2、然后在去分享图片
            */
                downloadFile(wayCode, shareTitle, shareContent, des);
            }
        } else if (shareType == 3) {
            //分享网页
            if (thumbnail == null || "".equals(thumbnail)) {
                //缩略图不存在
                shareWebPageNoThumbnail(wayCode, shareTitle, shareContent, des);
            } else {
                //判断缩略图的图片格式是否符合要求
                if (!isImageFile(thumbnail)) {
                    //缩略图的图片格式不支持
                    shareWebPageNoThumbnail(wayCode, shareTitle, shareContent, des);
                } else {
                    // Reached only with a non-empty thumbnail whose extension passes
                    // `isImageFile`. QQ and Qzone get the thumbnail URL directly, and every other
                    // code downloads it first.
                    if (wayCode == 4) {
                        //QQ
                        QQHelper qqHelper = new QQHelper(this.context);
                        qqHelper.shareToQQ(shareTitle, des, shareContent, thumbnail);
                    } else if (wayCode == 5) {
                        QQHelper qqHelper = new QQHelper(this.context);
                        qqHelper.shareToQzone(shareTitle, des, shareContent, thumbnail);
                    } else {
                        //微信、朋友圈、收藏
                        //1、现将缩略图下载到sd
                        //2、然后在去分享网页
                        downloadThumbnail(wayCode, shareTitle, shareContent, des, thumbnail);
                    }
                }
            }
        }
    }

    /**
     * Takes the text after the last dot and compares it case-sensitively with jpg, png and jpeg.
     * "a/b.png" passes, while "a/b.JPG" ("JPG") and "a/b.png?v=1" ("png?v=1") fail.
     */
    public boolean isImageFile(String fileUrl) {
        String FileEnd = "";

        int WhereDot = fileUrl.lastIndexOf(".");
        // Excludes both -1 (no dot) and a dot at index 0, so ".png" leaves `FileEnd` empty and
        // returns false.
        if (0 < WhereDot) {
            FileEnd = fileUrl.substring(WhereDot + 1);
        }
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads the image URL in `shareContent` and calls `shareBitmap` from the completed
     * callback. `shareBitmap` acts only for codes 1, 2, 3 and 6, so any other code that reaches
     * here downloads and shares nothing.
     */
    private void downloadFile(final int wayCode, final String shareTitle, final String shareContent, final String des) {
        List<BaseDownloadTask> tasks = new ArrayList<>();

        //下载文件
        String temp = shareContent.substring(shareContent.length() - 4, shareContent.length());
        // The name is the current milliseconds plus the URL's last four characters. "…/a.jpg"
        // gives ".jpg", but "…/a.jpeg" gives "jpeg" with no dot. A `shareContent` shorter than
        // four characters makes the substring throw `StringIndexOutOfBoundsException`.
        String filePath = this.context.getExternalCacheDir().getAbsolutePath() + "/imageCache/" + TimeUtils.getNowMills() + temp;
        //分享的图片链接地址
        String shareUrl = shareContent;

        // `setup` is called on every share before `getImpl`, so the downloader is ready even on
        // the first call.
        FileDownloader.setup(this.context);
        // The second `setPath` argument is true here, whereas `downloadThumbnail` uses the
        // one-argument form.
        BaseDownloadTask shareTask = FileDownloader.getImpl().create(shareUrl).setPath(filePath, true);
        // The tag is what the queue listener's completed callback checks before sharing.
        shareTask.setTag("shareContent");
        tasks.add(shareTask);


        FileDownloadListener queueTarget = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Tasks without a tag are skipped; with one, only the "shareContent" tag triggers
                // a share.
                if (task.getTag() != null) {
                    if (task.getTag().equals("shareContent")) {

                        //准备好图片分享
                        shareBitmap(wayCode, shareTitle, des, filePath);
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            // Failures are ignored, so a download that ends in error shares nothing.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(queueTarget);
        // The queue reports progress at most 100 times, at least 100 ms apart, and retries a
        // failed task up to 3 times.
        queueSet.setCallbackProgressTimes(100);
        queueSet.setCallbackProgressMinInterval(100);
        queueSet.setAutoRetryTimes(3);
        // This is a global FileDownloader setting, not one scoped to this queue.
        FileDownloader.enableAvoidDropFrame();
        // Configuring sequential mode does not begin the download; the explicit `start` on the
        // next line does.
        queueSet.downloadSequentially(tasks);
        queueSet.start();
    }

    private void shareBitmap(final int wayCode, final String shareTitle, final String des, final String filePath) {
        //微信
        if (wayCode == 1) {
            // Decodes the downloaded file into a full-size bitmap for the chosen WeChat scene; no
            // compression is applied here.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            Bitmap bitmap = ImageUtils.getBitmap(filePath);
            WxHelper.shareBitmap(iwxapi, bitmap, SendMessageToWX.Req.WXSceneSession);
        } else if (wayCode == 2) {
            //微信朋友圈
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            Bitmap bitmap = ImageUtils.getBitmap(filePath);
            WxHelper.shareBitmap(iwxapi, bitmap, SendMessageToWX.Req.WXSceneTimeline);
        } else if (wayCode == 3) {
            //微信收藏
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            Bitmap bitmap = ImageUtils.getBitmap(filePath);
            WxHelper.shareBitmap(iwxapi, bitmap, SendMessageToWX.Req.WXSceneFavorite);
        } else if (wayCode == 6) {
            //微博
            Bitmap bitmap = ImageUtils.getBitmap(filePath);
            // Weibo gets the decoded bitmap with an empty third argument; codes 4, 5 and unknown
            // codes do nothing in this method.
            WbHelper weiboHelper = new WbHelper(context);
            weiboHelper.shareToWb(shareTitle, des, "", bitmap);
        }
    }

    private void downloadThumbnail(final int wayCode, final String shareTitle, final String shareContent, final String des, String thumbnail) {
        try {
            //下载文件
            String temp = thumbnail.substring(thumbnail.length() - 4, thumbnail.length());
            // Same naming scheme as `downloadFile`. Callers only arrive after `isImageFile`
            // passed, so the thumbnail has at least five characters and the four-character slice
            // succeeds. "…/t.png" yields ".png"; "…/t.jpeg" yields "jpeg".
            String filePath = this.context.getExternalCacheDir().getAbsolutePath() + "/imageCache/" + TimeUtils.getNowMills() + temp;
            //分享的缩略图链接地址
            String shareUrl = thumbnail;
            FileDownloader.setup(this.context);
            // A single task with its own listener, started directly rather than through a queue
            // set.
            BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(shareUrl).setPath(filePath);
            baseDownloadTask.setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Pending and progress both only log the same message.
                    FLog.d("progress");
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    FLog.d("progress");

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    //下载完成
                    //分享网页
                    shareWebPageWithThumbnail(wayCode, shareTitle, shareContent, des, filePath);
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // A failed download is only logged, and the web page is not shared.
                    FLog.d(e.getMessage());
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            }).start();
        } catch (Exception e) {
            // The try covers only building and starting the task; the listener callbacks run
            // later, outside it.
            e.printStackTrace();
        }
    }

    private void shareWebPageWithThumbnail(final int wayCode, final String shareTitle, final String shareContent, final String des, String filePath) {

        if (wayCode == 1) {
            //压缩缩略图
            Bitmap downloadedBitmap = ImageUtils.getBitmap(filePath);
            // 1024L * 30 = 30720 bytes, so the thumbnail is re-encoded to at most about 30 KB.
            // This branch passes an extra true argument that the other two WeChat branches omit.
            Bitmap thumbnailBitmap = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(downloadedBitmap, 1024L * 30, true));
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
            WxHelper.shareWebPage(iwxapi, shareContent, shareTitle, des, thumbnailBitmap, SendMessageToWX.Req.WXSceneSession);
            // The decoded full-size bitmap is recycled once the share call returns; the compressed
            // thumbnail is not.
            downloadedBitmap.recycle();
        } else if (wayCode == 2) {
            //微信朋友圈
            //压缩缩略图
            Bitmap downloadedBitmap = ImageUtils.getBitmap(filePath);
            Bitmap thumbnailBitmap = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(downloadedBitmap, 1024L * 30));
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
            WxHelper.shareWebPage(iwxapi, shareContent, shareTitle, des, thumbnailBitmap, SendMessageToWX.Req.WXSceneTimeline);
            downloadedBitmap.recycle();
        } else if (wayCode == 3) {
            //微信收藏
            //压缩缩略图
            Bitmap downloadedBitmap = ImageUtils.getBitmap(filePath);
            Bitmap thumbnailBitmap = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(downloadedBitmap, 1024L * 30));
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
            WxHelper.shareWebPage(iwxapi, shareContent, shareTitle, des, thumbnailBitmap, SendMessageToWX.Req.WXSceneFavorite);
            downloadedBitmap.recycle();
        } else if (wayCode == 6) {
            //微博
            Bitmap thumbnailBitmap = ImageUtils.getBitmap(filePath);
            // Weibo receives the decoded file uncompressed, and nothing is recycled in this
            // branch.
            WbHelper weiboHelper = new WbHelper(this.context);
            weiboHelper.shareToWb(shareTitle, des, shareContent, thumbnailBitmap);
        }
    }

    private void shareWebPageNoThumbnail(int wayCode, String shareTitle, String shareContent, String des) {
        if (wayCode == 1) {
            //微信
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
            // Every channel is called with null in place of an image; codes outside 1–6 do
            // nothing.
            WxHelper.shareWebPage(iwxapi, shareContent, shareTitle, des, null, SendMessageToWX.Req.WXSceneSession);
        } else if (wayCode == 2) {
            //微信朋友圈
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
            WxHelper.shareWebPage(iwxapi, shareContent, shareTitle, des, null, SendMessageToWX.Req.WXSceneTimeline);
        } else if (wayCode == 3) {
            //微信收藏
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WX_APP_ID", false);
            WxHelper.shareWebPage(iwxapi, shareContent, shareTitle, des, null, SendMessageToWX.Req.WXSceneFavorite);
        } else if (wayCode == 4) {
            //QQ
            QQHelper qqHelper = new QQHelper(this.context);
            qqHelper.shareToQQ(shareTitle, des, shareContent, null);
        } else if (wayCode == 5) {
            //QQ空间
            QQHelper qqHelper = new QQHelper(this.context);
            qqHelper.shareToQzone(shareTitle, des, shareContent, null);
        } else if (wayCode == 6) {
            //微博
            WbHelper weiboHelper = new WbHelper(this.context);
            weiboHelper.shareToWb(shareTitle, des, shareContent, null);
        }

    }
}
