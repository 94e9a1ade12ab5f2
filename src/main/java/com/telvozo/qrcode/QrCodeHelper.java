package com.telvozo.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * QR code d'une commande de la borne, imprimé sur le ticket que le client présente au comptoir.
 *
 * <p>Le QR code contient la commande en JSON : son identifiant (id), son numéro (numero_order), son numéro
 * borne (num_order_borne), son type, son total et ses lignes (id et nom du produit, quantité, prix unitaire,
 * options, ingrédients retirés et produits du menu). Une commande trop longue pour un QR code y est mise
 * sans ses lignes : l'identifiant suffit à la retrouver.</p>
 */
public class QrCodeHelper {

    /** Côté de l'image en points (tient sur un ticket de 58 mm). */
    public static final int SIZE = 256;

    private QrCodeHelper() {
    }

    /**
     * @param order la commande
     * @return l'image (noir sur blanc) du QR code de la commande
     * @throws WriterException quand la commande ne peut pas être codée
     */
    public static BufferedImage orderToImageQrCode(TicketInfo order) throws WriterException {
        JSONObject json = orderToJson(order, true);
        BitMatrix matrix;
        try {
            matrix = encode(json.toString());
        } catch (WriterException tooLong) {
            matrix = encode(orderToJson(order, false).toString());
        }
        return MatrixToImageWriter.toBufferedImage(matrix);
    }

    private static BitMatrix encode(String text) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 2);
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
    }

    /**
     * @param order la commande
     * @param withLines true pour y mettre les lignes
     * @return la commande en JSON, telle que le QR code la contient
     */
    public static JSONObject orderToJson(TicketInfo order, boolean withLines) {
        JSONObject json = new JSONObject();
        json.put("id", order.getId());
        json.put("numero_order", order.getNumero_order() == null ? 0 : order.getNumero_order());
        json.put("num_order_borne", order.getNum_order_borne() == null ? "" : order.getNum_order_borne());
        json.put("type", order.getType() == null ? "" : order.getType());
        json.put("total", Math.round(order.getTotal() * 100) / 100.0);
        if (withLines) {
            JSONArray lines = new JSONArray();
            for (TicketLineInfo line : order.getLines()) {
                if (line.isNext()) {
                    continue;
                }
                JSONObject jsonLine = new JSONObject();
                jsonLine.put("product", line.getProductID());
                jsonLine.put("name", line.getNameProduct());
                jsonLine.put("quantity", line.getMultiply());
                jsonLine.put("price", Math.round(line.getPrice() * 100) / 100.0);
                JSONArray options = new JSONArray();
                if (line.getListSupplements() != null) {
                    for (OptionItemOrder option : line.getListSupplements()) {
                        options.put(option.getNameSupplement());
                    }
                }
                jsonLine.put("options", options);
                JSONArray without = new JSONArray();
                if (line.getListIngredients() != null) {
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                        without.put(ingredient.getNameSupplement());
                    }
                }
                jsonLine.put("without", without);
                JSONArray products = new JSONArray();
                if (line.getListProducts() != null) {
                    for (ProductTicket product : line.getListProducts()) {
                        products.put(product.getNameProduct());
                    }
                }
                jsonLine.put("products", products);
                lines.put(jsonLine);
            }
            json.put("lines", lines);
        }
        return json;
    }
}
