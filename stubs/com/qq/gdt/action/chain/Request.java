package com.qq.gdt.action.chain;

/**
 * Stand-in for the GDT action SDK's request (ad-tracking SDK, not available): what a chain carries.
 */
public class Request {
}
