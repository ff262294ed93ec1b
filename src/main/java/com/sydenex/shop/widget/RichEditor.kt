/*
 * Keeps the editor's HTML, font size, placeholder and editability in fields and rebuilds the whole
 * page from them with render(), which every setter calls, so a change made from code replaces what
 * the WebView shows. Edits typed on the page go the other way: the page's input listener calls the
 * Bridge registered as RichEditor, which copies the div's innerHTML back into content. Reading
 * html gives the last typed or set HTML, and the next render starts from it.
 */
package com.sydenex.shop.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * A rich-text editor: an editable HTML page in a WebView. The HTML is kept here; the page reports
 * each edit back through a JavaScript bridge, and every change made from code is drawn anew.
 */
class RichEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var content = ""
    private var fontSize = 16
    private var placeholder = ""
    private var editable = true

    val html: String?
        get() = content

    init {
        settings.javaScriptEnabled = true
        // The page script calls RichEditor.onInput, so this name and the one in render() must
        // match; registering before the first render() means the bridge exists when that page
        // loads.
        addJavascriptInterface(Bridge(), "RichEditor")
        render()
    }

    fun setHtml(html: String?) {
        // Null clears the editor; it is never stored.
        content = html ?: ""
        render()
    }

    fun setEditorFontSize(size: Int) {
        fontSize = size
        render()
    }

    fun setInputEnabled(enabled: Boolean) {
        editable = enabled
        render()
    }

    fun setPlaceholder(text: String) {
        placeholder = text
        render()
    }

    fun focusEditor() {
        requestFocus()
        evaluateJavascript("document.getElementById('editor').focus();", null)
    }

    /** Adds the image at the end of the text. */
    fun insertImage(url: String, alt: String) {
        content += "<img src=\"${TextUtils.htmlEncode(url)}\" alt=\"${TextUtils.htmlEncode(alt)}\"/><br/>"
        render()
    }

    private fun render() {
        val page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
                "<style>body{margin:0;font-size:${fontSize}px;color:#333333}img{max-width:100%}" +
                "#editor{min-height:200px;outline:none}#editor:empty:before{content:attr(placeholder);color:#9A9CA0}</style>" +
                "</head><body><div id=\"editor\" contenteditable=\"$editable\" placeholder=\"${TextUtils.htmlEncode(placeholder)}\">" +
                "$content</div><script>var e=document.getElementById('editor');" +
                "e.addEventListener('input',function(){RichEditor.onInput(e.innerHTML);});</script></body></html>"
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
    }

    private inner class Bridge {
        @JavascriptInterface
        fun onInput(html: String) {
            // JavascriptInterface methods run on a WebView background thread, so post moves the
            // write onto the UI thread, where the setters also read and change content.
            post { content = html }
        }
    }
}
