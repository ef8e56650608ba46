/* Sample page script for the stand-in content server's sample pages (made up, not the product's).
 * 1. Applies Appdetail.js: appDetail "Min" loads inline pictures (~/media/...) from the server,
 *    ThemeStatus "Dark" and FontSize set classes on <html>; section headers toggle their body.
 * 2. A tiny "$" covering only the calls the app injects into pages (parents, find, end, addClass,
 *    show, css, unbind, trigger, offset, offsetParent, animate); ids may arrive percent-encoded. */
(function (w, d) {
  var ONLINE = "{{server}}/";
  var byId = d.getElementById.bind(d);
  d.getElementById = function (id) {
    var e = byId(id);
    if (!e && id) { try { e = byId(decodeURIComponent(id)); } catch (x) { e = null; } }
    return e;
  };
  function all(root, s) { return [].slice.call(root.querySelectorAll(s)); }
  function Q(els, prev) { this.els = els.filter(Boolean); this.length = this.els.length; this.prev = prev; }
  Q.prototype = {
    each: function (f) { this.els.forEach(f); return this; },
    map: function (f) {
      var out = [];
      this.els.forEach(function (e) { [].concat(f(e)).forEach(function (x) { if (x && out.indexOf(x) < 0) out.push(x); }); });
      return new Q(out, this);
    },
    parents: function (s) { return this.map(function (e) { var r = []; for (var p = e.parentElement; p; p = p.parentElement) if (p.matches(s)) r.push(p); return r; }); },
    find: function (s) { return this.map(function (e) { return all(e, s); }); },
    offsetParent: function () { return this.map(function (e) { return e.offsetParent; }); },
    end: function () { return this.prev || this; },
    addClass: function (c) { return this.each(function (e) { e.classList.add(c); }); },
    show: function () { return this.each(function (e) { e.style.display = "block"; }); },
    css: function (k, v) { return this.each(function (e) { e.style.setProperty(k, v); }); },
    unbind: function () { return this; },
    trigger: function () { return this.each(function (e) { e.click(); }); },
    offset: function () { var e = this.els[0]; return { top: e ? e.getBoundingClientRect().top + w.pageYOffset : 0 }; },
    animate: function (o) { if (o && "scrollTop" in o) w.scrollTo(0, o.scrollTop); return this; }
  };
  if (!w.$) {
    w.$ = function (s) {
      if (typeof s !== "string") return new Q([s]);
      if (/^#[^\s,]+$/.test(s)) return new Q([d.getElementById(s.slice(1))]);
      try { return new Q(all(d, s)); } catch (x) { return new Q([]); }
    };
  }
  function apply() {
    var html = d.documentElement;
    if (w.ThemeStatus === "Dark") html.classList.add("dark");
    if (w.FontSize) html.classList.add("font-" + String(w.FontSize).toLowerCase());
    if (w.appDetail === "Min") all(d, "img[src^='~/']").forEach(function (img) { img.src = ONLINE + img.getAttribute("src"); });
    all(d, "section > header").forEach(function (h) {
      h.addEventListener("click", function () {
        var b = h.nextElementSibling;
        if (b) b.style.display = b.style.display === "none" ? "block" : "none";
      });
    });
  }
  if (d.readyState === "loading") d.addEventListener("DOMContentLoaded", apply); else apply();
})(window, document);
