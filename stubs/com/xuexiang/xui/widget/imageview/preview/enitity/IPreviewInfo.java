// 替身：代替 XUI 库图片预览的 IPreviewInfo（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.imageview.preview.enitity;

/** 预览图片信息，由应用的实体类（如 ImageViewInfo）实现 */
public interface IPreviewInfo {
    /** 图片地址：本地文件路径，或 file:// / content:// 等 Uri */
    String getUrl();
}
