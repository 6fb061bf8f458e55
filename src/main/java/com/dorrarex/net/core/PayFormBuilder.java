package com.dorrarex.net.core;

import java.util.Map;

/**
 * 支付表单生成器<br>
 * <p>
 * 用于将Map数据生成自动提交的HTML表单
 * </p>
 *
 */
public class PayFormBuilder {

    /**
     * The body's onload submits the form immediately, so the page posts as soon as it is loaded.
     */
    private static final String HTML_TEMPLATE = "<!DOCTYPE html>"
            + "<html lang=\"en\">"
            + "<head>"
            + "    <meta charset=\"UTF-8\">"
            + "    <title>Loading Pay...</title>"
            + "</head>"
            + "<script language=\"JavaScript\">"
            + "    function submitOrder() {"
            + "        document.getElementById(\"order_form\").submit();"
            + "    }"
            + "</script>"
            + "<body onload=\"submitOrder()\">"
            + "<form id=\"order_form\" action=\"${action}\" method=\"${method}\">"
            + "    ${form_fileds}"
            + "</form>"
            + "</body>"
            + "</html>";

    private static final PayFormBuilder instance = new PayFormBuilder();

    private PayFormBuilder() {

    }

    public static PayFormBuilder getInstance() {
        return instance;
    }

    /**
     * 转义HTML特殊字符,避免参数值破坏表单结构
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // & is replaced first so the entities added afterwards are not escaped again. Example:
        // "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private void appendHiddenInput(StringBuilder buff, final String name, final String value) {
        // The value sits in single quotes. Escaping ' as &#39; keeps a quote in the value from
        // closing the attribute.
        buff.append("<input type=\"hidden\" name=\"").append(escapeHtml(name)).append("\" value='")
                .append(escapeHtml(value)).append("'>");
    }

    private void appendFields(StringBuilder buff, Map<String, String> fields) {
        for (Map.Entry<String, String> t : fields.entrySet()) {
            // Entries with null values are left out of the form.
            if (t.getValue() != null) {
                appendHiddenInput(buff, t.getKey(), t.getValue().toString());
            }
        }
    }

    /**
     * 将map中的数据进行表单提交
     *
     * @param fields 参数表
     * @param action URL地址
     * @return Html形式
     */
    public String buildHtml(Map<String, String> fields, String action) {
        StringBuilder buff = new StringBuilder();

        appendFields(buff, fields);
        // A null action makes replace throw. The method is always POST.
        return HTML_TEMPLATE.replace("${action}", escapeHtml(action))
                .replace("${form_fileds}", buff.toString()).replace("${method}", "POST");
    }
}
