/* Sample quiz script for the stand-in content server: the page, not the app, computes the score. */
function score() {
  var qs = document.querySelectorAll('ol > li'), right = 0;
  for (var i = 0; i < qs.length; i++) { var c = qs[i].querySelector('input:checked'); if (c && c.value === '1') right++; }
  document.getElementById('result').textContent = '得分：' + right + ' / ' + qs.length;
}
