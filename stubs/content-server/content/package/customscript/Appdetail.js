// Sample page settings for the stand-in content server; the app rewrites this file (utils/FileUtils).
var appDetail = "Full"
var ThemeStatus = ""
var FontSize = "Small"
