/*
 * Gives each thread its own HdmPartitionGlobals, created and announced on standard output at that
 * thread's first get.
 */
package com.valmeto.ilm.smartpartition.services;

public class ThreadLocalInstance extends ThreadLocal<HdmPartitionGlobals> {
	@Override
	public HdmPartitionGlobals initialValue() {
		System.out.println("I GOT ONE ThreadLocalInstance");
		return new HdmPartitionGlobals();
	}
}
