package com.veldalix.musicroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.veldalix.musicroom.utlis.OssManager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** An upload through OssManager, built as UpLoadVideoActivity builds it, reaches the stand-in's OSS. */
@RunWith(RobolectricTestRunner.class)
public class OssUploadTest extends AppTestSupport {

    @Test
    public void anUploadReachesTheStandInsOss() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beifen.mp4");
        byte[] bytes = "a performance video".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        OssManager ossManager = new OssManager.Builder(RuntimeEnvironment.getApplication())
                .setAccessKeyId("YOUR_ACCESS_KEY_ID")
                .setAccessKeySecret("YOUR_ACCESS_KEY_SECRET")
                .setEndpoint("http://oss-cn-beijing.aliyuncs.com")
                .setBucketName("YOUR_BUCKET_NAME")
                .setUploadFilePath(file.getPath())
                .setObjectKey("abc123.mp4")
                .build();
        AtomicReference<String> etag = new AtomicReference<>();
        ossManager.setPutCallback(new OssManager.PutObjectCallback() {
            @Override
            public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                etag.set(result.getETag());
            }

            @Override
            public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                etag.set("failed");
            }
        });
        ossManager.upload();
        waitUntil(() -> etag.get() != null);
        assertArrayEquals(bytes, server.ossObject("abc123.mp4"));
        assertTrue(server.requests().stream().anyMatch(r -> r.toString().startsWith("PUT /musicroom/abc123.mp4")));
        assertTrue(etag.get(), etag.get().matches("[0-9A-F]{32}"));
    }
}
