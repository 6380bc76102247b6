/*
 * Holds only an empty main method that does nothing when run.
 */
package com.valmeto.ilm.partition.command;

public class ManagePartitionsCommand {

    public static void main(String[] args) {
    }
}
