/*
 * An IOException whose message is the German text shown to the user.
 */
package com.valvario.rbcmediplaner

import java.io.IOException

class TransferError(message: String) : IOException(message)
