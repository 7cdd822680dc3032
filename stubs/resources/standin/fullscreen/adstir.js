/* Stand-in (stubs/) for the ad tag script of the fullscreen page: asks the stand-in ad server for
   the ad of adstir_vars' app and spot, then shows it: a mediation entry through the bridge's
   awakeNative, an html entry in the page. */
(function (v) {
  var tag = (v.debug && v.debug.url.adtag) || '//ad.ad-stir.com/ad';
  var x = new XMLHttpRequest();
  x.open('GET', tag + '?app_id=' + encodeURIComponent(v.app_id) + '&ad_spot=' + v.ad_spot +
      (v.reload_parameter ? '&reload=' + encodeURIComponent(v.reload_parameter) : ''));
  x.onload = function () {
    if (x.status != 200) return;
    var ad = JSON.parse(x.responseText);
    if (ad['class']) adstir.call('awakeNative', [ad.reload, ad]);
    else document.body.insertAdjacentHTML('beforeend', ad.html);
  };
  x.send();
})(adstir_vars);
