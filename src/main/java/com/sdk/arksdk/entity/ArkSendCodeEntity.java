package com.sdk.arksdk.entity;

/**
 * Server reply to user/sendCode; nothing in it is read.
 */
public class ArkSendCodeEntity {
}
