/*
 * Supplies the form keys for the detail views of controllers, access points, clients and
 * interfaces. It also holds field type names and the HTML fragments used to show icons and vendor
 * logos in tables.
 */
package com.torritix.wifi.manager.constant;

public class FormConstant {

    public static final String Key_AC_acGeneral = "acGeneral";

    public static final String Key_AC_firewallGeneral = "firewallGeneral";

    public static final String Key_AC_switchGeneral = "switchGeneral";

    public static final String Key_AC_acInventory = "acInventory";

    public static final String Key_AC_acWireless = "acWireless";

    public static final String Key_AC_acCredential = "acCredential";

    public static final String Key_AP_apGeneral = "apGeneral";


    public static final String Key_AP_apInventory = "apInventory";


    public static final String Key_client_clientGeneral = "clientGeneral";

    public static final String Key_client_clientTraffic = "clientTraffic";

    public static final String Key_Interface_interfaceGeneral = "interfaceGeneral";

    public static final String Key_Interface_interfaceTraffic = "interfaceTraffic";

    /**
     * Field type names. Type_Split and Type_SplitKb are two separate values.
     */
    public static final String Type_Text = "text";

    public static final String Type_Select = "select";

    public static final String Type_hidden = "hidden";

    public static final String Type_Html = "html";

    public static final String Type_Split = "split";

    public static final String Type_SplitKb = "splitKb";



    /**
     * The icon name has no file extension, so whatever completes an icon source must supply one.
     */
    public static final String ImgSignalStrength="icon_16x16_signalStrength";



    public static final String Special_ClientRSSI ="rssi";

    /**
     * Text placed between ImageSrcBegin and ImageSrcEnd completes the icon path. ImageSrcBegin +
     * "a.png" + ImageSrcEnd gives an img tag whose src is /default/_themes/images/icons/a.png.
     */
    public static final String ImageSrcBegin = "<img class='xt-table-icon' src='/default/_themes/images/icons/";

    public static final String ImageSrcEnd= "' />";

    /**
     * Text placed between ImageVendorBegin and ImageVendorEnd becomes vendor_<text>.gif. If that
     * image fails to load, the onError handler switches the src to vendor_Notfound.gif.
     */
    public static final String ImageVendorBegin="<img class='xt-table-icon'  onError='$(this).attr(\"src\", \"res/upload/logo/vendor_Notfound.gif\")' src=' /res/upload/logo/vendor_";

    public static final String ImageVendorEnd= ".gif' />";
}
