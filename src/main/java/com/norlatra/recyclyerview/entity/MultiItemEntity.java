package com.norlatra.recyclyerview.entity;

/**
 * An item of a MultiTypeAdapter; its type picks the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
