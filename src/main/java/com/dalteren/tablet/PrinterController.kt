/*
 * Drives a Bluetooth POS receipt printer through the bound PosprinterService and publishes every
 * outcome as an immutable PrinterUiState. A caller first calls bind so that the ServiceConnection
 * can store the IMyBinder. Next it calls refreshBondedDevices or select to choose a paired device,
 * then connectSelected. Only after that do the two print methods send ESC/POS byte lists. Each
 * binder call reports back through a TaskCallback whose state update is posted to the main looper.
 * State changes always go through mutableState.update, so a status change never discards the
 * device list or the current selection.
 */
package com.dalteren.tablet

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.service.PosprinterService
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80
import net.posprinter.utils.StringUtils
import java.util.Locale

class PrinterController(
    private val context: Context,
) {
    /**
     * Binder callbacks are funnelled through this handler by onMain, so their state updates run on
     * the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This stays null until onServiceConnected delivers an IMyBinder, and it is cleared again on
     * disconnect; every printer command checks it first.
     */
    private var binder: IMyBinder? = null
    /**
     * This records whether bindService accepted the request, which is separate from
     * state.serviceBound, meaning the binder has actually arrived. onServiceDisconnected leaves it
     * true, so unbind still releases the connection.
     */
    private var bound: Boolean = false

    private val mutableState = MutableStateFlow(PrinterUiState())
    val state: StateFlow<PrinterUiState> = mutableState.asStateFlow()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A safe cast is used here, so a binder of another type leaves binder null and the
            // state reports the service as unavailable rather than throwing.
            binder = service as? IMyBinder
            mutableState.update { it.copy(serviceBound = binder != null, statusText = if (binder != null) "Printer service အသင့်ဖြစ်ပါပြီ" else "Printer service မရသေးပါ") }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            // When the service is lost, any printer port opened through it is treated as gone, so
            // connected is reset along with serviceBound.
            mutableState.update { it.copy(serviceBound = false, connected = false, statusText = "Printer service ပြတ်သွားပါသည်") }
        }
    }

    fun bind() {
        // A repeated call is ignored while a binding request is outstanding, which avoids binding
        // the same connection twice.
        if (bound) return
        if (isProbablyEmulator()) {
            mutableState.update {
                it.copy(
                    serviceBound = false,
                    connected = false,
                    statusText = "Emulator မှာ Bluetooth POS printer service ကိုမစမ်းနိုင်ပါ။ Real device မှာစမ်းပါ။"
                )
            }
            return
        }
        // bindService can throw, for example a SecurityException. The failure is turned into
        // status text instead of crashing the caller.
        runCatching {
            val intent = Intent(context, PosprinterService::class.java)
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }.onFailure { err ->
            mutableState.update { it.copy(serviceBound = false, connected = false, statusText = "Printer service စတင်မရပါ: ${err.message.orEmpty()}") }
        }.onSuccess {
            // bindService returns false when the service cannot be bound. bound then stays false,
            // so a later bind call tries again.
            bound = it
        }
    }

    fun unbind() {
        if (!bound) return
        // Any exception from unbindService is swallowed, and bound is cleared regardless of that,
        // so a following bind starts fresh.
        runCatching { context.unbindService(connection) }
        bound = false
    }

    @SuppressLint("MissingPermission")
    fun refreshBondedDevices() {
        if (!hasBluetoothPermission(context)) {
            mutableState.update { it.copy(statusText = "Bluetooth permission လိုအပ်နေပါသည်") }
            return
        }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            mutableState.update { it.copy(devices = emptyList(), statusText = "ဒီ tablet မှာ Bluetooth မရှိပါ") }
            return
        }
        if (!adapter.isEnabled) {
            mutableState.update { it.copy(devices = emptyList(), statusText = "Tablet Bluetooth ကိုဖွင့်ပါ") }
            return
        }

        // Reading bondedDevices can fail at runtime. Such a failure is shown as an empty list with
        // the "no paired printer" status rather than an error.
        val paired = runCatching {
            // Devices without a name get a fixed label. Sorting ignores case, so devices named
            // "Zeta" and "alpha" come out as alpha, then Zeta.
            adapter.bondedDevices.map { PrinterDevice(it.name ?: "Bluetooth Printer", it.address) }
                .sortedBy { it.name.lowercase(Locale.US) }
        }.getOrDefault(emptyList())

        mutableState.update { current ->
            // Keep the previous selection only while it is still paired
            val selected = current.selected?.takeIf { old -> paired.any { it.address == old.address } } ?: paired.firstOrNull()
            current.copy(
                devices = paired,
                selected = selected,
                statusText = if (paired.isEmpty()) "Paired printer မတွေ့ပါ။ Tablet Bluetooth settings မှာ printer ကို pair အရင်လုပ်ပါ။" else "Paired device ${paired.size} ခုတွေ့ပါသည်",
            )
        }
    }

    fun select(device: PrinterDevice) {
        mutableState.update { it.copy(selected = device, statusText = "${device.name} ကိုရွေးထားပါသည်") }
    }

    fun connectSelected() {
        // The selection is read from the published state, so whatever select or
        // refreshBondedDevices stored last is what gets connected.
        val device = state.value.selected ?: run {
            mutableState.update { it.copy(statusText = "Printer တစ်ခုရွေးပါ") }
            return
        }
        val service = binder ?: run {
            mutableState.update { it.copy(statusText = "Printer service မရသေးပါ") }
            return
        }
        if (!hasBluetoothPermission(context)) {
            mutableState.update { it.copy(statusText = "Bluetooth permission လိုအပ်နေပါသည်") }
            return
        }
        // isBusy is set before the asynchronous call, and only one of the two callbacks below
        // clears it.
        mutableState.update { it.copy(isBusy = true, statusText = "${device.name} ကိုချိတ်နေသည်...") }
        service.ConnectBtPort(device.address, object : TaskCallback {
            override fun OnSucceed() {
                onMain {
                    mutableState.update { it.copy(connected = true, isBusy = false, statusText = "Printer ချိတ်ဆက်ပြီးပါပြီ") }
                }
            }

            override fun OnFailed() {
                onMain {
                    mutableState.update { it.copy(connected = false, isBusy = false, statusText = "Printer ချိတ်ဆက်မရပါ။ Pair/Power ကိုစစ်ပါ။") }
                }
            }
        })
    }

    fun disconnect() {
        // Without a binder this returns silently with no status change. On failure, connected is
        // left as it was.
        val service = binder ?: return
        service.DisconnectCurrentPort(object : TaskCallback {
            override fun OnSucceed() {
                onMain { mutableState.update { it.copy(connected = false, statusText = "Printer disconnect လုပ်ပြီးပါပြီ") } }
            }

            override fun OnFailed() {
                onMain { mutableState.update { it.copy(statusText = "Disconnect မအောင်မြင်ပါ") } }
            }
        })
    }

    fun printTestReceipt() {
        val service = binder ?: run {
            mutableState.update { it.copy(statusText = "Printer service မရသေးပါ") }
            return
        }
        // This relies on the connected flag from the last connect or disconnect callback, not on a
        // live query of the port.
        if (!state.value.connected) {
            mutableState.update { it.copy(statusText = "Printer ကိုအရင် Connect လုပ်ပါ") }
            return
        }
        mutableState.update { it.copy(isBusy = true, statusText = "Test receipt ပို့နေသည်...") }
        service.WriteSendData(
            object : TaskCallback {
                override fun OnSucceed() {
                    onMain { mutableState.update { it.copy(isBusy = false, statusText = "Test print အောင်မြင်ပါသည်") } }
                }

                override fun OnFailed() {
                    onMain { mutableState.update { it.copy(isBusy = false, statusText = "Test print မအောင်မြင်ပါ") } }
                }
            },
            ProcessData {
                // The lambda runs when the service asks for the data, so the printer name in the
                // body is read from state at that moment rather than when the method was called.
                buildList {
                    add(DataForSendToPrinterPos80.initializePrinter())
                    add(DataForSendToPrinterPos80.selectAlignment(1))
                    add(DataForSendToPrinterPos80.selectCharacterSize(0x11))
                    add(StringUtils.strTobytes("DEMO STORE\n"))
                    add(DataForSendToPrinterPos80.selectCharacterSize(0))
                    add(StringUtils.strTobytes("POS Printer Test\n"))
                    add(StringUtils.strTobytes("Auto cut fallback\n"))
                    add(StringUtils.strTobytes("www.demo-store.example\n"))
                    add(DataForSendToPrinterPos80.printAndFeedLine())
                    add(DataForSendToPrinterPos80.selectAlignment(0))
                    add(StringUtils.strTobytes("Printer: ${state.value.selected?.name.orEmpty()}\n"))
                    add(StringUtils.strTobytes("Status : Bluetooth connected\n"))
                    add(StringUtils.strTobytes("--------------------------------\n"))
                    add(StringUtils.strTobytes("Next: JOB / Invoice native print\n"))
                    // The paper is fed before the cut commands so the last lines clear the cutter.
                    // The same tail is used for business receipts.
                    add(DataForSendToPrinterPos80.printAndFeed(4))
                    addAll(posAutoCutFallbackCommands())
                }
            },
        )
    }

    fun printBusinessReceipt(detail: BusinessDetail) {
        val service = binder ?: run {
            mutableState.update { it.copy(statusText = "Printer service မရသေးပါ") }
            return
        }
        if (!state.value.connected) {
            mutableState.update { it.copy(statusText = "Receipt print အတွက် printer ကိုအရင် Connect လုပ်ပါ") }
            return
        }
        // The bitmap is rendered on the calling thread before isBusy is set. If rendering throws,
        // the state is left untouched.
        val receipt = buildBusinessReceiptBitmap(detail)
        mutableState.update { it.copy(isBusy = true, statusText = "${detail.code} receipt ပို့နေသည်...") }
        service.WriteSendData(
            object : TaskCallback {
                override fun OnSucceed() {
                    onMain { mutableState.update { it.copy(isBusy = false, statusText = "${detail.code} receipt print အောင်မြင်ပါသည်") } }
                }

                override fun OnFailed() {
                    onMain { mutableState.update { it.copy(isBusy = false, statusText = "${detail.code} receipt print မအောင်မြင်ပါ") } }
                }
            },
            ProcessData {
                // The receipt image is split into strips, and each strip becomes its own raster
                // command. The strips are dithered, centred and scaled to RECEIPT_WIDTH, then sent
                // in order after a single initializePrinter.
                val strips = BitmapProcess.cutBitmap(150, receipt)
                buildList {
                    add(DataForSendToPrinterPos80.initializePrinter())
                    strips.forEach { bitmap ->
                        add(
                            DataForSendToPrinterPos80.printRasterBmp(
                                0,
                                bitmap,
                                BitmapToByteData.BmpType.Dithering,
                                BitmapToByteData.AlignType.Center,
                                RECEIPT_WIDTH,
                            )
                        )
                    }
                    add(DataForSendToPrinterPos80.printAndFeed(4))
                    addAll(posAutoCutFallbackCommands())
                }
            },
        )
    }

    /**
     * Every TaskCallback result passes through here, so observers of state only ever see updates
     * posted in order on the main thread.
     */
    private fun onMain(block: () -> Unit) { mainHandler.post(block) }
}
