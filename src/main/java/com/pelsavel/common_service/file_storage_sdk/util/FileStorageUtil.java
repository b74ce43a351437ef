/*
 * Client helper for a remote file-storage service: it downloads a file from a URL to a local path,
 * uploads a local file as a multipart POST, and deletes a stored file by group and path. Download
 * and upload send a token from generateToken, which AES-encrypts the file name plus the current
 * millisecond timestamp under a Base64-decoded key. Upload returns storeGroup and storePath, the
 * same two field names deleteFile posts. No state is kept between calls.
 */
package com.pelsavel.common_service.file_storage_sdk.util;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.pelsavel.common_service.file_storage_sdk.entity.DeleteFileReq;
import com.pelsavel.common_service.file_storage_sdk.entity.DownloadFileReq;
import com.pelsavel.common_service.file_storage_sdk.entity.UploadFileReq;
import com.pelsavel.common_service.file_storage_sdk.entity.UploadFileRes;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * @Description: 存储sdk根据提供的url下载文件
 */
@Component
@Repository
public class FileStorageUtil {
    /**
     * These paths are appended to the caller's base URL for delete and upload; download instead
     * uses the full fileUrl as given.
     */
    private final static String DELETE_URL = "/fs/fileStorage/delete";
    private final static String UPLOAD_URL = "/fs/fileStorage/upload";

    public File downloadFile(DownloadFileReq req) {
        String fileUrl = req.getFileUrl();
        String tokenStr = generateToken(req.getFileName(), req.getSecretKey());
        // The token is hex text, so it can go into the query string without URL encoding.
        fileUrl = fileUrl + "?token=" + tokenStr;
        // HttpUtil.downloadFile writes the response body to this File, and the same object is
        // returned.
        File file = FileUtil.file(req.getLocalPath());
        /**下载到本地*/
        HttpUtil.downloadFile(fileUrl, file);
        return file;
    }

    public UploadFileRes uploadFile(UploadFileReq req){
        RestTemplate template = new RestTemplate();
        //文件请求参数
        FileSystemResource resource = new FileSystemResource(req.getFile());
        MultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
        param.add("file", resource);
        param.add("fileExt", req.getFileExt());
        param.add("fileName", req.getFileName());
        // The token is built from fileName, which is also sent as the fileName form field.
        String tokenStr = generateToken(req.getFileName(), req.getSecretKey());
        param.add("token", tokenStr);
        ResponseEntity<String> response = template.postForEntity(req.getUrl() + UPLOAD_URL, param, String.class);
        String result = response.getBody();
        System.out.println(result);
        JSONObject jsonObject=JSONObject.parseObject(result);
        // Any code other than 0 is treated as failure and yields null.
        if(jsonObject.getInteger("code")!=0){
            System.out.println("上传失败");
            return null;
        }
        // The result fields sit under data, so a success code with no data object still returns
        // null.
        jsonObject = jsonObject.getJSONObject("data");
        if(jsonObject==null){
            System.out.println("上传失败");
            return null;
        }
        UploadFileRes res=new UploadFileRes();
        res.setFileUrl(jsonObject.getString("fileUrl"));
        res.setStoreGroup(jsonObject.getString("storeGroup"));
        res.setStorePath(jsonObject.getString("storePath"));
        return res;
    }

    public boolean deleteFile(DeleteFileReq req){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("storeGroup", req.getStoreGroup());
        paramMap.put("storePath", req.getStorePath());

        // The fields go as a form body, with no token.
        String body = HttpUtil.post(req.getUrl() + DELETE_URL, paramMap);
        if(StringUtils.isNotBlank(body)){
            JSONObject jsonObject=JSONObject.parseObject(body);
            // The code is compared as text, so a JSON number 0 also matches.
            if("0".equals(jsonObject.getString("code"))){
                System.out.println("删除成功");
                return true;
            }
        }
        return false;
    }

    /**
     * 生成URL带的token
     * 算法：aes
     * 包含：文件名,时间戳 组成的字符串的16进制字符串，此处时间戳为生成token时的时间戳
     * @param fileName 文件名称
     * @param secretKey 密钥(base64编码)
     * @return 返回一个token，此token受密钥与文件名来限制
     */
    public static String generateToken(String fileName, String secretKey) {
        // Because of the millisecond timestamp, two calls for the same name normally give
        // different tokens; for example, "a.txt" at 123 gives the plaintext "a.txt,123".
        String timestamp = System.currentTimeMillis() + "";
        String conString = fileName + "," + timestamp;
        // The decoded key must be a valid AES length of 16, 24 or 32 bytes.
        byte[] decode = Base64.decode(secretKey);
        AES aes = SecureUtil.aes(decode);
        return aes.encryptHex(conString);
    }
}
