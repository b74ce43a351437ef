/*
 * Names the service address and the group and path of a stored file to delete.
 */
package com.pelsavel.common_service.file_storage_sdk.entity;

import lombok.Data;

/**
 * @Description: 删除文件请求
 */
@Data
public class DeleteFileReq {
    private String url;
    private String storeGroup;
    private String storePath;
}
