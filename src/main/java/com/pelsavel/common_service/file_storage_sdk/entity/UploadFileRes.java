/*
 * Holds where an upload landed: its URL plus the group and path a delete needs.
 */
package com.pelsavel.common_service.file_storage_sdk.entity;

import lombok.Data;

/**
 * @Description: 上传文件结果
 */
@Data
public class UploadFileRes {
    private String fileUrl;
    private String storeGroup;
    private String storePath;
}
