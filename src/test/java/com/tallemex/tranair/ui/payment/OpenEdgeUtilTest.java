/*
 * Parses card-payment replies with OpenEdgeUtil.parseXMLResponse and checks the result code, the
 * message and the transaction fields. The approved reply uses upper-case tags and the declined one
 * lower-case tags, so both spellings must parse. Transaction fields are compared as Jackson trees,
 * where field order does not matter.
 */
package com.tallemex.tranair.ui.payment;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenEdgeUtilTest {

    @Test
    public void answerGivesTheResultAndEachFieldItsOwnText() throws Exception {
        OpenEdgeResponseObject approved = OpenEdgeUtil.parseXMLResponse(PaymentTest.APPROVED, "Process");
        assertEquals(OpenEdgeResponseObject.SUCCESS, approved.getResponseCode());
        assertEquals("APPROVED", approved.getResponseMessage());
        ObjectMapper mapper = new ObjectMapper();
        assertEquals(mapper.readTree("{\"approvalCode\":\"A1B2C3\",\"approvedAmount\":\"25.50\",\"cardBrand\":\"VISA\","
                + "\"cardNumber\":\"************1111\",\"cardHolderName\":\"JANE DOE\",\"transactionId\":\"1234567890\","
                + "\"signatureFilePath\":null}"), mapper.valueToTree(approved.transaction));

        OpenEdgeResponseObject declined = OpenEdgeUtil.parseXMLResponse("<?xml version=\"1.0\"?>\n<response>\n"
                + "  <result>12</result>\n  <resultmsg>DECLINED</resultmsg>\n  <cardholdername></cardholdername>\n</response>", "Process");
        assertEquals("12", declined.getResponseCode());
        assertEquals("DECLINED", declined.getResponseMessage());
        // An empty cardholder element must give an empty name, not null.
        assertEquals("", declined.transaction.getCardHolderName());
    }
}
