/*
 * Wraps the OSS SDK client to upload one local file to, or download one object from, a bucket,
 * reporting results through optional listener interfaces. Builder fills the upload fields and
 * BuilderDownload the download fields, each through its own private constructor. Bucket and
 * endpoint are read through PrefsHelper.getString with the builder value as its second argument.
 * upload or uploadWithStsToken builds a client and starts an asynchronous put, and keeps its task
 * for cancelUpload. download starts an asynchronous get and streams the content into a local file.
 * The SDK callbacks read the listener fields only when they fire.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件名：OssManager
 *
 * 功能描述：oss管理类
 */

public class OssManager {
    private Context context;

    /**
     * Holds the PrefsHelper result for the bucket, which may differ from the builder value.
     */
    private String bucketName;
    private String accessKeyId;
    private String accessKeySecret;
    private String endpoint;
    /**
     * Set only by the upload constructor; the download fields below are set only by the download
     * constructor, so each instance serves one direction.
     */
    private String objectKey;
    private String uploadFilePath;

    private String downloadObjectKey;
    private String downloadLocalPath;

    private PutProgressListener progressListener;
    private PutObjectCallback putCallback;

    private GetObjectCallback getCallback;

    /**
     * Stays null until uploadObject starts a put; cancelUpload checks for that.
     */
    private OSSAsyncTask uploadTask;

    /**
     * Reports upload progress as currentSize bytes sent out of totalSize.
     */
    public interface PutProgressListener {
        void onProgress2(PutObjectRequest request, long currentSize, long totalSize);
    }

    public interface PutObjectCallback {
        void onUploadSuccess(PutObjectRequest request, PutObjectResult result);

        void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }

    public interface GetObjectCallback {

        /**
         * success is false when the object arrived but writing it to the local file threw an
         * IOException.
         */
        void onDownloadComplete(boolean success, GetObjectRequest request, GetObjectResult result);

        /**
         * Called when the SDK reports that the get failed; either exception may be null.
         */
        void onDownloadFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException);

    }

    public void setProgressListener(PutProgressListener listener) {
        this.progressListener = listener;
    }

    public void setPutCallback(PutObjectCallback callback) {
        this.putCallback = callback;
    }

    public void setGetCallback(GetObjectCallback getCallback) {
        this.getCallback = getCallback;
    }

    /**
     * Upload constructor. It differs from the download one only in taking Context first rather
     * than last, which is how the two seven-argument overloads are told apart.
     */
    private OssManager(Context context, String bucketName, String accessKeyId, String accessKeySecret, String endpoint, String objectKey, String uploadFilePath) {
        this.context = context;
        this.bucketName = PrefsHelper.getString(Constants.CACHE_KEY_OSS_BUCKET, bucketName);
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = PrefsHelper.getString(Constants.CACHE_KEY_OSS_ENDPOINT, endpoint);
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /**
     * Download constructor, selected because Context comes last.
     */
    private OssManager(String bucketName, String accessKeyId, String accessKeySecret, String endpoint, String downloadObjectKey, String downloadLocalPath, Context context) {
        this.context = context;
        this.bucketName = PrefsHelper.getString(Constants.CACHE_KEY_OSS_BUCKET, bucketName);
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = PrefsHelper.getString(Constants.CACHE_KEY_OSS_ENDPOINT, endpoint);
        this.downloadObjectKey = downloadObjectKey;
        this.downloadLocalPath = downloadLocalPath;
    }

    /**
     * Builds a new client on every call from the plain access key pair, with a 15-second connect
     * and socket timeout, at most 5 concurrent requests and 2 retries.
     */
    public void upload() {
        OSS oss;
        // 使用明文AccessKey初始化OSSClient
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        // The client gets the application context, not the context passed to the builder.
        oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
        uploadObject(oss);
    }

    /**
     * Uses the same client setup as upload, then starts the get.
     */
    public void download() {
        OSS oss;
        // 使用明文AccessKey初始化OSSClient
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
        downloadObject(oss);
    }

    private void downloadObject(OSS oss) {
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, downloadObjectKey);
        // Progress is cast and passed to updateProgress, whose body is empty, so download progress
        // reaches no listener.
        getObjectRequest.setProgressListener(new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                updateProgress((GetObjectRequest) request, currentSize, totalSize);
            }

            public void updateProgress(GetObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The call returns at once; the result arrives later in onSuccess or onFailure.
        oss.asyncGetObject(getObjectRequest, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                saveDownloadedObject((GetObjectRequest) request, (GetObjectResult) result);
            }

            public void saveDownloadedObject(GetObjectRequest request, GetObjectResult result) {
                byte[] buffer = new byte[2048];
                int len;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = result.getObjectContent();
                    // An existing file is written from the start, because FileOutputStream opens
                    // it in truncate mode.
                    File downloadFile = new File(downloadLocalPath);
                    if (!downloadFile.exists()) {
                        downloadFile.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(downloadFile);
                    while ((len = inputStream.read(buffer)) != -1) {
                        // 写入下载的数据
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    // Success is reported only after the whole stream has been written and
                    // flushed.
                    if (getCallback != null) {
                        getCallback.onDownloadComplete(true, request, result);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (getCallback != null) {
                        getCallback.onDownloadComplete(false, request, result);
                    }
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not skip
                    // closing the other.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(OSSRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                notifyDownloadFailure((GetObjectRequest) request, clientException, serviceException);
            }

            public void notifyDownloadFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (getCallback != null) {
                    getCallback.onDownloadFailure(request, clientException, serviceException);
                }
            }

        });
    }

    /**
     * 使用STS鉴权模式上传
     */
    public void uploadWithStsToken(String stsAccessKeyId, String stsSecretKeyId, String securityToken) {
        // Returns without starting anything if any credential is null, so no callback fires in
        // that case.
        if (null == stsAccessKeyId || stsSecretKeyId == null || securityToken == null) {
            return;
        }
        OSS oss;
        OSSStsTokenCredentialProvider credentitalProvider =
                new OSSStsTokenCredentialProvider(stsAccessKeyId, stsSecretKeyId, securityToken);
        // Unlike upload, this client uses the default configuration rather than the timeouts and
        // retry limits set there.
        oss = new OSSClient(context.getApplicationContext(), endpoint, credentitalProvider);
        uploadObject(oss);
    }

    private void uploadObject(OSS oss) {
        // objectKey and uploadFilePath come from Builder; on an instance built by BuilderDownload
        // both are null.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream"); // 设置content-type
        put.setMetadata(metadata);
        // Forwards SDK progress to onUploadProgress, which logs it and passes it to
        // progressListener.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            onUploadProgress(request, currentSize, totalSize);
        });
        // Storing the task lets cancelUpload stop it. A second upload replaces the stored task, so
        // only the latest upload can be cancelled.
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                handleUploadSuccess((PutObjectRequest) request, (PutObjectResult) result);
            }

            public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.debug("PutObject", "UploadSuccess");
                Logger.debug("ETag", result.getETag());
                Logger.debug("RequestId", result.getRequestId());
                if (putCallback != null) {
                    putCallback.onUploadSuccess(request, result);
                }
            }

            @Override
            public void onFailure(OSSRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                handleUploadFailure((PutObjectRequest) request, clientException, serviceException);
            }

            // clientException covers local errors such as network failure and serviceException an
            // error reply from the service. Either may be null, and both reach putCallback as
            // received.
            public void handleUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常，例如网络异常等
                    Logger.error("localError", clientException.getMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("ErrorCode", serviceException.getErrorCode());
                    Logger.error("RequestId", serviceException.getRequestId());
                    Logger.error("HostId", serviceException.getHostId());
                    Logger.error("RawMessage", serviceException.getRawMessage());
                }
                if (putCallback != null) {
                    putCallback.onUploadFailure(request, clientException, serviceException);
                }
            }
        });
    }

    private void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
        Logger.debug("PutObject--currentSize = " + currentSize, "totalSize = " + totalSize);
        if (progressListener != null) {
            progressListener.onProgress2(request, currentSize, totalSize);
        }
    }

    /**
     * 取消上传文件
     */
    public void cancelUpload() {
        // Cancels only an upload that has started and has neither finished nor been cancelled;
        // otherwise does nothing.
        if (uploadTask != null && !uploadTask.isCanceled() && !uploadTask.isCompleted()) {
            uploadTask.cancel();
        }
    }

    /**
     * Collects settings for an upload instance. Nothing is validated, so unset fields reach the
     * constructor as null.
     */
    public static class Builder {
        private Context context;
        private String bucketName;
        private String accessKeyId;
        private String accessKeySecret;
        private String endpoint;
        private String objectKey;
        private String uploadFilePath;
        private String callbackUrl;
        private String securityToken;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBucketName(String bucketName) {
            this.bucketName = bucketName;
            return this;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public Builder setUploadFilePath(String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
            return this;
        }

        /**
         * Passes context first, which selects the upload constructor.
         */
        public OssManager build() {
            return new OssManager(context, bucketName, accessKeyId, accessKeySecret, endpoint, objectKey, uploadFilePath);
        }

    }

    /**
     * Collects download settings; objectKey becomes downloadObjectKey and localPath becomes
     * downloadLocalPath.
     */
    public static class BuilderDownload {
        private Context context;
        private String bucketName;
        private String accessKeyId;
        private String accessKeySecret;
        private String endpoint;
        private String objectKey;
        private String localPath;

        public BuilderDownload(Context context) {
            this.context = context;
        }

        public BuilderDownload setBucketName(String bucketName) {
            this.bucketName = bucketName;
            return this;
        }

        public BuilderDownload setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public BuilderDownload setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public BuilderDownload setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public BuilderDownload setObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public BuilderDownload setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        /**
         * Passes context last, which selects the download constructor.
         */
        public OssManager build() {
            return new OssManager(bucketName, accessKeyId, accessKeySecret, endpoint, objectKey, localPath, context);
        }

    }
}
