/*
 * Holds one cart line: a product with its chosen variant, customization, color, material, photos,
 * quantity and unit price. An item is built by the full constructor, from a Parcel through
 * CREATOR, or from a JSONObject made by toJson. So the JSON keys, and the Parcel write and read
 * orders, are two pairs that must change together. Every field is mutable through setters, and the
 * owning cart changes quantity in place.
 */
package print.io.beans.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CaseStyle;
import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;

import unnamed.DisplayUtils;

public class CartItem implements Parcelable {

	/**
	 * Lets Android rebuild items from a Parcel; createFromParcel hands off to the private Parcel
	 * constructor, which reads fields in the order writeToParcel writes them.
	 */
	public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {

		@Override
		public CartItem createFromParcel(Parcel source) {
			return new CartItem(source);
		}

		@Override
		public CartItem[] newArray(int size) {
			return new CartItem[size];
		}
	};

	private CustomizeProduct customizeProduct;
	private double price;
	private Product product;
	private int productId;
	private String productImage;
	private String productName;
	private int productType;
	private ProductVariant productVariant;
	private int quantity;
	/**
	 * Starts at -2, the same fallback the JSON constructor uses when selectedColor is absent; the
	 * full constructor overwrites it.
	 */
	private int selectedColor = -2;
	private CaseStyle selectedMaterialType;
	/**
	 * Both photo lists can stay null: the full constructor never sets them, and the JSON
	 * constructor creates them only when the matching array key exists.
	 */
	private ArrayList<String> selectedPhotosJson;
	private ArrayList<String> selectedPhotosNames;
	
	public CartItem(int productId, String productName, String productImage, int quantity, double price,
			CustomizeProduct customizeProduct, Product product, ProductVariant productVariant, int selectedColor,
			CaseStyle caseStyle, int productType) {
		super();
		this.productId = productId;
		this.productName = productName;
		this.productImage = productImage;
		this.quantity = quantity;
		this.price = price;
		this.customizeProduct = customizeProduct;
		this.product = product;
		this.productVariant = productVariant;
		this.selectedColor = selectedColor;
		this.selectedMaterialType = caseStyle;
		this.productType = productType;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: productId, name, image, quantity, price,
	 * three parcelables, color, material name, two string lists, then productType. Adding or
	 * moving a field on one side only shifts every later read.
	 */
	private CartItem(Parcel in) {
		productId = in.readInt();
		productName = in.readString();
		productImage = in.readString();
		quantity = in.readInt();
		price = in.readDouble();
		customizeProduct = in.readParcelable(CustomizeProduct.class
				.getClassLoader());
		product = in.readParcelable(Product.class.getClassLoader());
		productVariant = in.readParcelable(ProductVariant.class
				.getClassLoader());
		selectedColor = in.readInt();
		selectedMaterialType = CaseStyle.fromName(in.readString());
		selectedPhotosNames = in.createStringArrayList();
		selectedPhotosJson = in.createStringArrayList();
		productType = in.readInt();
	}

	/**
	 * productId through productVariant use get methods, so a missing or mistyped key throws a
	 * JSONException straight to the catch. Every later field then keeps its initializer or Java
	 * default; a missing product leaves product, productVariant, the photo lists and productType
	 * unset. ShoppingCart relies on this and drops items whose product, variant or customization
	 * came back null.
	 */
	public CartItem(JSONObject json) {
		try {
			productId = json.getInt("productId");
			productName = json.getString("productName");
			productImage = json.getString("productImage");
			quantity = json.getInt("quantity");
			price = json.getDouble("price");
			customizeProduct = new CustomizeProduct(
					json.getJSONObject("customizeProduct"));
			product = new Product(json.getJSONObject("product"));
			// The variant parser is given productId, so productId must be read before this line.
			productVariant = new ProductVariant(
					json.getJSONObject("productVariant"), productId);
			selectedColor = json.optInt("selectedColor", -2);
			selectedMaterialType = CaseStyle.fromName(json
					.optString("selectedMaterialType"));
			JSONArray jPhotosNames = json.optJSONArray("selectedPhotosNames");
			if (jPhotosNames != null) {
				selectedPhotosNames = new ArrayList<String>();
				int jPhotosNamesLength = jPhotosNames.length();
				for (int i = 0; i < jPhotosNamesLength; i++) {
					String photoName = jPhotosNames.getString(i);
					// Empty strings are skipped, so a saved array of "a", "", "b" comes back as
					// two names.
					if (photoName.length() != 0) {
						selectedPhotosNames.add(photoName);
					}
				}
			}
			JSONArray jPhotosJson = json.optJSONArray("selectedPhotosJson");
			if (jPhotosJson != null) {
				selectedPhotosJson = new ArrayList<String>();
				int jPhotosJsonLength = jPhotosJson.length();
				for (int i = 0; i < jPhotosJsonLength; i++) {
					String photoJson = jPhotosJson.getString(i);
					if (photoJson.length() != 0) {
						selectedPhotosJson.add(photoJson);
					}
				}
			}
			// An absent productType becomes -1, while the full constructor stores whatever the
			// caller passes.
			productType = json.optInt("productType", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static Creator<CartItem> getCreator() {
		return CREATOR;
	}

	@Override
	public Object clone() {
		return DisplayUtils.copy(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public CustomizeProduct getCustomizeProduct() {
		return customizeProduct;
	}

	public double getPrice() {
		return price;
	}

	public Product getProduct() {
		return product;
	}

	public int getProductId() {
		return productId;
	}

	public String getProductImage() {
		return productImage;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductType() {
		return productType;
	}

	public ProductVariant getProductVariant() {
		return productVariant;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public CaseStyle getSelectedMaterialType() {
		return selectedMaterialType;
	}

	public ArrayList<String> getSelectedPhotosJson() {
		return selectedPhotosJson;
	}

	public ArrayList<String> getSelectedPhotosNames() {
		return selectedPhotosNames;
	}

	public void incrementQuantity() {
		quantity++;
	}

	/**
	 * Only a price of exactly -1 counts as not valid; any other value, including 0, is valid.
	 */
	public boolean isPriceValid() {
		return price != -1;
	}

	public void setCustomizeProduct(CustomizeProduct customizeProduct) {
		this.customizeProduct = customizeProduct;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setProductVariant(ProductVariant productVariant) {
		this.productVariant = productVariant;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setSelectedMaterialType(CaseStyle selectedMaterialType) {
		this.selectedMaterialType = selectedMaterialType;
	}

	public void setSelectedPhotosJson(ArrayList<String> selectedPhotosJson) {
		this.selectedPhotosJson = selectedPhotosJson;
	}

	public void setSelectedPhotosNames(ArrayList<String> selectedPhotosNames) {
		this.selectedPhotosNames = selectedPhotosNames;
	}

	/**
	 * putOpt skips null values, so a null name, image or material leaves its key out. The photo
	 * arrays are written only when their lists are non-null, and the reader mirrors this by
	 * leaving them null.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("productId", productId);
			json.putOpt("productName", productName);
			json.putOpt("productImage", productImage);
			json.putOpt("quantity", quantity);
			json.putOpt("price", price);
			json.putOpt("customizeProduct", customizeProduct.toJson());
			json.putOpt("product", product.toJson());
			json.putOpt("productVariant", productVariant.toJson());
			json.putOpt("selectedColor", selectedColor);
			json.putOpt(
					"selectedMaterialType",
					selectedMaterialType != null ? selectedMaterialType
							.getName() : null);
			if (selectedPhotosNames != null) {
				JSONArray selectedPhotosNamesJson = new JSONArray();
				for (String s : selectedPhotosNames) {
					selectedPhotosNamesJson.put(s);
				}
				json.putOpt("selectedPhotosNames", selectedPhotosNamesJson);
			}
			if (selectedPhotosJson != null) {
				JSONArray selectedPhotosJsonJson = new JSONArray();
				for (String s : selectedPhotosJson) {
					selectedPhotosJsonJson.put(s);
				}
				json.putOpt("selectedPhotosJson", selectedPhotosJsonJson);
			}
			json.putOpt("productType", productType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The material is written as its name, or null when none is chosen; the Parcel constructor
	 * turns it back into a CaseStyle.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(productId);
		dest.writeString(productName);
		dest.writeString(productImage);
		dest.writeInt(quantity);
		dest.writeDouble(price);
		dest.writeParcelable(customizeProduct, 0);
		dest.writeParcelable(product, 0);
		dest.writeParcelable(productVariant, 0);
		dest.writeInt(selectedColor);
		dest.writeString(selectedMaterialType != null ? selectedMaterialType
				.getName() : null);
		dest.writeStringList(selectedPhotosNames);
		dest.writeStringList(selectedPhotosJson);
		dest.writeInt(productType);
	}
}
