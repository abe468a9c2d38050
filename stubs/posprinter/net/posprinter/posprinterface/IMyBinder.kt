// Stand-in for the printer maker's SDK: the port operations the printer service's binder offers.
package net.posprinter.posprinterface

interface IMyBinder {
    fun ConnectBtPort(address: String, callback: TaskCallback)

    fun DisconnectCurrentPort(callback: TaskCallback)

    fun WriteSendData(callback: TaskCallback, processData: ProcessData)
}
