package com.quanora.payload.proto;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;

/**
 * Protobuf payloads of the loggers. The schema is not part of the program, so a message is kept
 * as protobuf's field set: it parses any well-formed message and prints it in text format with
 * field numbers in place of names.
 */
public final class HOBOPb {

    /**
     * Holder only; never instantiated.
     */
    private HOBOPb() {
    }

    /**
     * A block of logger messages.
     */
    public static final class MessageBlock {

        private final UnknownFieldSet fields;

        private MessageBlock(UnknownFieldSet fields) {
            this.fields = fields;
        }

        /**
         * Any well-formed protobuf bytes parse, whatever the schema; malformed bytes throw
         * InvalidProtocolBufferException.
         */
        public static MessageBlock parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new MessageBlock(UnknownFieldSet.parseFrom(data));
        }

        @Override
        public String toString() {
            return fields.toString();
        }
    }
}
