// Stand-in for the printer maker's SDK: the result callback of a port operation.
package net.posprinter.posprinterface

interface TaskCallback {
    fun OnSucceed()

    fun OnFailed()
}
