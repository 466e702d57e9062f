// 物资质量(WZZL)页面公用：读取地址参数，向客户端发送指令(alert JSON)，访问服务器
var WZZL = "http://203.0.113.10:9092/mobile/";
function param(name) {
	var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
	return m ? decodeURIComponent(m[1]) : "";
}
function send(type, text) {
	alert(JSON.stringify({ type: type, text: text }));
}
function post(path, data, done) {
	var xhr = new XMLHttpRequest();
	xhr.open("POST", WZZL + path, true);
	xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	xhr.onreadystatechange = function () {
		if (xhr.readyState != 4) return;
		if (xhr.status == 200) {
			try { done(JSON.parse(xhr.responseText)); } catch (e) { send("1", "服务器返回的数据有误"); }
		} else {
			send("1", "无法连接服务器，请检查网络");
		}
	};
	var body = [];
	data.sid = param("sid");
	for (var k in data) body.push(encodeURIComponent(k) + "=" + encodeURIComponent(data[k]));
	xhr.send(body.join("&"));
}
function online() {
	return param("online") == "true";
}
// 显示一条物资领用记录
function showRecord(el, r) {
	el.innerHTML = "条码：" + (r.barCode || "") + "<br>物资名称：" + (r.smatlName || "") + "<br>规格型号：" + (r.smatlType || "")
		+ "<br>物资编码：" + (r.smatlCode || "") + "<br>使用数量：" + (r.useNumber || "") + (r.smatlUnit || "")
		+ "<br>使用科室：" + (r.useUnitName || "") + "<br>登记人：" + (r.submitUser || "") + "<br>登记时间：" + (r.submitDate || "");
}
