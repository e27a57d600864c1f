package com.telvenix.quest.utils.socket;

import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * RSA 密钥读取：密钥文件（res/raw/k）是 Java 序列化的 Key 对象
 */
public class EncrypRSA {

    /**
     * 从流中读出一个序列化对象（调用方强转为 PublicKey），读完关闭流
     */
    public Object readKey(InputStream in) throws Exception {
        // try-with-resources closes the stream even when readObject throws.
        try (ObjectInputStream ois = new ObjectInputStream(in)) {
            return ois.readObject();
        }
    }
}
