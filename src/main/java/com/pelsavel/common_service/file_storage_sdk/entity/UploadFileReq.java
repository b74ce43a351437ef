/*
 * Bundles a local file with the service base URL, its extension, name and secret key for
 * uploading.
 */
package com.pelsavel.common_service.file_storage_sdk.entity;

import java.io.File;

import lombok.Data;

/**
 * @Description: 上传文件请求
 */
@Data
public class UploadFileReq {
    private File file;
    private String url;
    private String fileExt;
    private String fileName;
    private String secretKey;
}
