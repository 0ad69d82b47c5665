package com.torritix.wifi.manager.utils;

import org.junit.Assert;
import org.junit.Test;

/** The device detail and label saves refuse values holding markup, and take plain text. */
public class CSRFUtilsTest {

    @Test
    public void markupOtherThanScriptIsRefusedAndPlainTextPasses() {
        Assert.assertTrue(CSRFUtils.validateCSRF("rack <B>3</B>"));
        Assert.assertTrue(CSRFUtils.validateCSRF("rack%20%3Ci%3E3%3C%2Fi%3E"));
        Assert.assertFalse(CSRFUtils.validateCSRF("R&D lab, rack < 3"));
    }
}
