// Stand-in for the printer maker's SDK: the printer service, with a file in place of the Bluetooth socket.
package net.posprinter.service

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback
import java.io.File
import java.io.FileOutputStream

/**
 * Connects only to a device the Bluetooth adapter has bonded; what each send carries is appended to
 * [OUTPUT_FILE] in the service's files dir instead of going out over a socket.
 */
class PosprinterService : Service() {
    private val binder = PortBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    inner class PortBinder : Binder(), IMyBinder {
        private var connectedAddress: String? = null

        @SuppressLint("MissingPermission")
        override fun ConnectBtPort(address: String, callback: TaskCallback) {
            val bonded = runCatching {
                BluetoothAdapter.getDefaultAdapter()?.bondedDevices.orEmpty().any { it.address == address }
            }.getOrDefault(false)
            if (bonded) {
                connectedAddress = address
                callback.OnSucceed()
            } else {
                callback.OnFailed()
            }
        }

        override fun DisconnectCurrentPort(callback: TaskCallback) {
            connectedAddress = null
            callback.OnSucceed()
        }

        override fun WriteSendData(callback: TaskCallback, processData: ProcessData) {
            if (connectedAddress == null) {
                callback.OnFailed()
                return
            }
            val written = runCatching {
                val bytes = processData.processDataBeforeSend()
                FileOutputStream(File(filesDir, OUTPUT_FILE), true).use { out ->
                    bytes.forEach { out.write(it) }
                    out.flush()
                }
            }
            if (written.isSuccess) callback.OnSucceed() else callback.OnFailed()
        }
    }

    companion object {
        const val OUTPUT_FILE = "posprinter-output.bin"
    }
}
