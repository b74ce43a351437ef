/*
 * Bundles a stored file's URL, its name, a secret key and a local target path.
 */
package com.pelsavel.common_service.file_storage_sdk.entity;

import lombok.Data;

/**
 * @Description: 下载文件请求
 */
@Data
public class DownloadFileReq {
    private String fileUrl;
    private String fileName;
    private String secretKey;
    private String localPath;
}
