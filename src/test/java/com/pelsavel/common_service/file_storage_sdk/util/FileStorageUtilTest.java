/*
 * Drives FileStorageUtil against FileStorageStub servers that upload() starts on free local ports,
 * storing files in the JUnit temporary folder. An upload keyed differently from the stub's KEY
 * must return null. The round trip then reads the downloaded text back and deletes twice,
 * expecting true then false. The token test decrypts generateToken output with KEY to check its
 * layout.
 */
package com.pelsavel.common_service.file_storage_sdk.util;

import static org.junit.jupiter.api.Assertions.*;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;

import com.pelsavel.common_service.file_storage_sdk.entity.*;
import com.pelsavel.common_service.file_storage_stub.FileStorageStub;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStorageUtilTest {
    private static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";
    @TempDir
    File dir;
    private final FileStorageUtil util = new FileStorageUtil();

    private UploadFileReq upload(String key) {
        UploadFileReq req = new UploadFileReq();
        // Port 0 lets the system pick a free port, so the URL uses the port actually bound.
        req.setUrl("http://localhost:" + FileStorageStub.start(0, KEY, dir).getAddress().getPort());
        req.setFile(FileUtil.writeUtf8String("data", new File(dir, "a.txt")));
        req.setFileExt("txt");
        req.setFileName("a.txt");
        req.setSecretKey(key);
        return req;
    }

    @Test
    void uploadDownloadDelete() {
        assertNull(util.uploadFile(upload(Base64.encode("fedcba9876543210"))));
        UploadFileReq up = upload(KEY);
        UploadFileRes res = util.uploadFile(up);
        DownloadFileReq down = new DownloadFileReq();
        down.setFileUrl(res.getFileUrl());
        down.setFileName("a.txt");
        down.setSecretKey(KEY);
        down.setLocalPath(dir + "/b.txt");
        assertEquals("data", FileUtil.readUtf8String(util.downloadFile(down)));

        DeleteFileReq del = new DeleteFileReq();
        del.setUrl(up.getUrl());
        del.setStoreGroup(res.getStoreGroup());
        del.setStorePath(res.getStorePath());
        assertTrue(util.deleteFile(del));
        // The file is already gone, so the stub answers code 1.
        assertFalse(util.deleteFile(del));
    }

    @Test
    void tokenHoldsFileNameAndTime() {
        String token = SecureUtil.aes(Base64.decode(KEY)).decryptStr(FileStorageUtil.generateToken("a.txt", KEY));
        // The plaintext is the file name, a comma, then epoch milliseconds, so "a.txt," fills the
        // first six characters.
        assertEquals("a.txt,", token.substring(0, 6));
        assertTrue(System.currentTimeMillis() - Long.parseLong(token.substring(6)) < 1000);
    }
}
