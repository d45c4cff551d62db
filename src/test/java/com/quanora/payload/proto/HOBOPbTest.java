package com.quanora.payload.proto;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.jupiter.api.Test;

/**
 * A protobuf message block file is shown as the text form of its fields.
 */
class HOBOPbTest {

    @Test
    void messageBlockPrintsItsFieldsAndRejectsBrokenData() throws Exception {
        // field 1 = 150 (varint), field 2 = "a" (length delimited)
        byte[] block = { 0x08, (byte) 0x96, 0x01, 0x12, 0x01, 'a' };
        String text = HOBOPb.MessageBlock.parseFrom(block).toString();
        assertTrue(text.contains("1: 150"), text);
        assertTrue(text.contains("2: \"a\""), text);
        // A lone tag byte 0x08 announces a varint that never comes, so parsing has to fail.
        assertThrows(InvalidProtocolBufferException.class, () -> HOBOPb.MessageBlock.parseFrom(new byte[] { 0x08 }));
    }
}
