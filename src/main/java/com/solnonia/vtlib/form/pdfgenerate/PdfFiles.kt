package com.solnonia.vtlib.form.pdfgenerate

import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the finished pages of [pdfDocument] to [file] (its folder is created) and closes the
 * document.
 */
fun writePdfToFile(pdfDocument: PdfDocument, file: File) {
    file.parentFile?.mkdirs()
    try {
        FileOutputStream(file).use { pdfDocument.writeTo(it) }
    } finally {
        pdfDocument.close()
    }
}
