package com.game.sdk.domain;

/**
 * Type of YTAppService.desHelper, which nothing reads.
 */
public class DesDeclaration {
}
