// 原生端调用的回调：各自在页面的 #log 中显示收到的值
function defineCallbacks(names) {
    names.forEach(function (name) {
        window[name] = function (v) {
            document.getElementById('log').textContent += name + ': ' + v + '\n';
        };
    });
}
