// Stand-in for the printer maker's SDK: supplies the command bytes of one send, asked for at send time.
package net.posprinter.posprinterface

fun interface ProcessData {
    fun processDataBeforeSend(): List<ByteArray>
}
