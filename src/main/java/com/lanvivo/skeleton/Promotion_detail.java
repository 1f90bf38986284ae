package com.lanvivo.skeleton;

/**
 * An entry of PromotionFragment.secret. Its callers only keep the list and read nothing from it.
 */
public class Promotion_detail {
}
