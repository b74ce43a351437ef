package com.pelsavel.common_service.file_storage_stub;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Opt;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;
import cn.hutool.http.server.SimpleServer;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * @Description: 文件存储服务的替身(stand-in)
 */
public class FileStorageStub {
    public static void main(String[] args) {
        start(Integer.parseInt(args[0]), args[1], new File(args[2]));
    }

    public static SimpleServer start(int port, String secretKey, File root) {
        AES aes = SecureUtil.aes(Base64.decode(secretKey));
        SimpleServer server = new SimpleServer(new InetSocketAddress("localhost", port));
        server.setRoot(root).addAction("/fs/fileStorage/upload", (req, res) -> {
            String token = Opt.ofTry(() -> aes.decryptStr(req.getParam("token"))).orElse("");
            if (!token.startsWith(req.getParam("fileName") + ",")) {
                res.write("{\"code\":1}");
                return;
            }
            String storePath = IdUtil.simpleUUID() + "." + req.getParam("fileExt");
            FileUtil.writeBytes(req.getMultipart().getFile("file").getFileContent(), FileUtil.file(root, "group1", storePath));
            JSONObject data = new JSONObject().fluentPut("storeGroup", "group1").fluentPut("storePath", storePath)
                    .fluentPut("fileUrl", "http://" + req.getHeader("Host") + "/group1/" + storePath);
            res.write(new JSONObject().fluentPut("code", 0).fluentPut("data", data).toJSONString());
        }).addAction("/fs/fileStorage/delete", (req, res) -> {
            File file = FileUtil.file(root, req.getParam("storeGroup"), req.getParam("storePath"));
            res.write("{\"code\":" + (file.isFile() && file.delete() ? 0 : 1) + "}");
        }).start();
        return server;
    }
}
