/*
 * Groups the chat module's status enums: update availability, login and token-exchange
 * requirements, and numeric error codes. Error codes in the 10000 range cover database,
 * connection, file and JSON failures, while the 11000 range covers CSV file creation and generic
 * database operations.
 */
package com.drateno.chat.errors;

public class ChatStatusCodes {

   public enum UpdateStatus {
        UPDATE_NOT_AVAILABLE,
        UPDATE_AVAILABLE,
        FORCE_UPDATE_AVAILABLE
    }

    public enum  LoginRequirement {
        LOGIN_REQUIRED,
        LOGIN_NOT_REQUIRED,
        TOKEN_EXCHANGE_REQUIRED,
        TOKEN_EXCHANGE_NOT_REQUIRED
    }

    public enum ErrorCode {

        /**
         * Each constant's number is fixed here and identifies the failure independently of the
         * constant's ordinal, so reordering constants leaves the codes intact.
         */
        DB_INIT_FAILED(10000, "db init failed"),
        DB_USER_UPDATE_FAILED(10001, "user db update failed"),
        DB_USER_PROFILE_UPDATE_FAILED(10002, "user db update failed"),
        DB_CHAT_INSERT_FAILED(10003, "db chat contacts insertion failed"),
        FAILED_TO_CREATE_CHAT_WEBSOCKET_CONNECTION(10004, "failed to create chat websocket connection"),
        FAILED_TO_READ_FILE(10005, "failed to read file"),
        JSON_ERROR(10006, "json error"),
        DB_CONTACT_UPDATE_FAILED(10007, "db chat contacts insertion failed"),
        DB_CHATHISTORY_DELETE_FAILED(10008, "db chat contacts insertion failed"),
        FAILED_TO_CREATE_FILE(11000,"Failed to create csv file"),

        FAILED_DB_OPERATION(11001,"Failed DB operation"),
        ;
        private String message;

        private Integer code;

        ErrorCode(final Integer code, final String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * The websocket clients pass this boxed value as the first argument of
         * ValidationException.
         */
        public Integer getCode() {
            return code;
        }
    }
}
