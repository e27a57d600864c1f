// 问卷页面公用脚本（各页先引入 jquery.min.js 和本文件，再用 survey({...}) 说明本部分）：
//   table 本部分的表；next 保存后去的页面（或返回它的函数），缺省回列表；ly 录音文件名（-xsgrN / -xxgrN）。
// 表单 #wj 里带 name 的 input/select 是表的列，保存时发送；带 data-f 的元素只显示 show 送来的值；
// 带 data-nyr / data-sj 的输入框点开 Java 的日期 / 时间选择器，选好的值由 show 送回。
// Java 的 contact 桥与页面往来的格式：列名 YCJRZPP89 值 YCJRJMH89 …
var part = {}, Z = 'YCJRZPP89', J = 'YCJRJMH89';

function survey(p) {
    part = p;
    $(function () {
        $('body').prepend('<p>编码 <b data-f="个人编码"></b> <b data-f="姓名"></b><b data-f="学校名称"></b>'
            + ' 当前进度 <b data-f="当前进度"></b></p>');
        $('#wj').append('<input type="hidden" name="个人编码"><input type="hidden" name="PAD名称">'
            + '<input type="hidden" name="调查开始时间"><input type="hidden" name="调查结束时间">');
        $('body').append('<p><button id="sve" onclick="save()">保存</button>'
            + ' <button onclick="contact.qh(\'cd.html\')">返回列表</button></p>');
        $('[data-nyr]').click(function () { contact.getnyr(this.name, $(this).data('nyr')); });
        $('[data-sj]').click(function () { contact.getsj(this.name, $(this).data('sj')); });
        $('[name=PAD名称]').val(contact.getstring('select PAD名称 from 服务器配置'));
        if (part.ly) {
            contact.bgly(part.ly);
        }
        loadData();
    });
}

function now() {
    var d = new Date(), t = [d.getMonth() + 1, d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds()];
    t = $.map(t, function (n) { return (n < 10 ? '0' : '') + n; });
    return d.getFullYear() + '-' + t[0] + '-' + t[1] + ' ' + t[2] + ':' + t[3] + ':' + t[4];
}

// 读入：czbm 送回 个人编码，mr 送回调查对象信息、当前进度，再以“加载完毕”开头送回本部分已存的一行
function loadData() {
    contact.czbm('个人编码', part.table);
    contact.mr(part.table);
}

function show(s) {
    $.each(s.split(J), function (i, item) {
        var kv = item.split(Z);
        if (kv.length == 2) {
            $('#wj [name="' + kv[0] + '"]').val(kv[1]);
            $('[data-f="' + kv[0] + '"]').text(kv[1]);
        }
    });
    if (s.indexOf('加载完毕') == 0 && !$('[name=调查开始时间]').val()) {
        $('[name=调查开始时间]').val(now());
    }
}

// 保存即完成本部分：记下结束时间，Java 存好后调用 next()，点得太快时重新显示 #sve
function save() {
    var data = '';
    if (!$('[name=调查结束时间]').val()) {
        $('[name=调查结束时间]').val(now());
    }
    $('#wj [name]').each(function () {
        data += this.name + Z + $(this).val() + J;
    });
    $('#sve').hide();
    contact.save(data, '', part.table);
}

function next() {
    contact.endly();
    contact.qh((typeof part.next == 'function' ? part.next() : part.next) || 'cd.html');
}
