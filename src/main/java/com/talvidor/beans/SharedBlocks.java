/*
 * Pairs a block id with its name, filled through setters after the empty constructor and read back
 * by getters; Serializable, so instances can go wherever Java serialization is accepted.
 */
package com.talvidor.beans;

/**
 * A report section that can be added to a job more than once.
 */
public class SharedBlocks implements java.io.Serializable {
    private int idBlock;
    private String blockName;

    public SharedBlocks() {
    }

    public void setIdBlock(int idBlock) {
        this.idBlock = idBlock;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public int getIdBlock() {
        return idBlock;
    }

    public String getBlockName() {
        return blockName;
    }
}
