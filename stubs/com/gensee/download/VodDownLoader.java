// Stand-in for the Gensee SDK: holds the download callback interface the app implements, written from the app's calls; not the vendor's code.
package com.gensee.download;

public class VodDownLoader {

    public interface OnDownloadListener {
        void onDLPrepare(String vodId);

        void onDLStart(String vodId);

        void onDLPosition(String vodId, int position);

        void onDLStop(String vodId);

        void onDLFinish(String vodId, String filePath);

        void onDLError(String vodId, int err);

        void onRecordInfo(String vodId, long l1, long l2, long l3);
    }
}
