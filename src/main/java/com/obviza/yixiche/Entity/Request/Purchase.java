/*
 * Holds one purchase record as flat fields: buyer user id, product name, brand, category and
 * images, price and count, receiver name, phone and address, and a set of times kept as strings.
 * Every field is public and also has a getter and setter, so callers may read or write it either
 * way and both paths touch the same value. No method checks, converts or derives anything. Status
 * is a bare int with no codes defined here, and any mix of the time fields, including all of them
 * null, can be stored.
 */
package com.obviza.yixiche.Entity.Request;

import java.util.List;

public class Purchase{
          /**
           * The time fields are plain strings with no parsing or format check, so any text or null
           * can be held, and comparing them orders by characters, not by time.
           */
          public String CancelTime;
          public String ClientIp;
          public String CreateTime;
          public String DeleteTime;
          public int Id;
          public int PayId;
          public String PayTime;
          public String ProductBrand;
          public String ProductCategory;
          public String ProductDetailImg;
          public int ProductId;
          /**
           * Starts null until set. The getter returns this same list and the setter keeps the
           * caller's list, so edits made through either reference show up here.
           */
          public List<String> ProductImgUrls;
          public String ProductName;
          public int PurchaseCount;
          public String PurchaseNo;
          /**
           * Price as a double and count as an int are stored independently; nothing here
           * multiplies or otherwise combines them.
           */
          public double PurchasePrice;
          public String QqPrepayId;
          public String RecAddress;
          public String RecName;
          public String RecPhone;
          public String ReceiveTime;
          public int Status;
          public int UserId;
		/**
		 * The accessors follow an order unlike the field list; each one only returns or overwrites
		 * its field.
		 */
		public int getId() {
			return Id;
		}
		public void setId(int id) {
			Id = id;
		}
		public int getUserId() {
			return UserId;
		}
		public void setUserId(int userId) {
			UserId = userId;
		}
		public int getProductId() {
			return ProductId;
		}
		public void setProductId(int productId) {
			ProductId = productId;
		}
		public int getPayId() {
			return PayId;
		}
		public void setPayId(int payId) {
			PayId = payId;
		}
		public double getPurchasePrice() {
			return PurchasePrice;
		}
		public void setPurchasePrice(double purchasePrice) {
			PurchasePrice = purchasePrice;
		}
		public int getPurchaseCount() {
			return PurchaseCount;
		}
		public void setPurchaseCount(int purchaseCount) {
			PurchaseCount = purchaseCount;
		}
		public String getPayTime() {
			return PayTime;
		}
		public void setPayTime(String payTime) {
			PayTime = payTime;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		public String getReceiveTime() {
			return ReceiveTime;
		}
		public void setReceiveTime(String receiveTime) {
			ReceiveTime = receiveTime;
		}
		public int getStatus() {
			return Status;
		}
		public void setStatus(int status) {
			Status = status;
		}
		public String getDeleteTime() {
			return DeleteTime;
		}
		public void setDeleteTime(String deleteTime) {
			DeleteTime = deleteTime;
		}
		public String getCancelTime() {
			return CancelTime;
		}
		public void setCancelTime(String cancelTime) {
			CancelTime = cancelTime;
		}
		public String getQqPrepayId() {
			return QqPrepayId;
		}
		public void setQqPrepayId(String qqPrepayId) {
			QqPrepayId = qqPrepayId;
		}
		public String getPurchaseNo() {
			return PurchaseNo;
		}
		public void setPurchaseNo(String purchaseNo) {
			PurchaseNo = purchaseNo;
		}
		public String getProductBrand() {
			return ProductBrand;
		}
		public void setProductBrand(String productBrand) {
			ProductBrand = productBrand;
		}
		/**
		 * Returns the held list itself, or null if none was ever set, so callers should check for
		 * null before iterating.
		 */
		public List<String> getProductImgUrls() {
			return ProductImgUrls;
		}
		public void setProductImgUrls(List<String> productImgUrls) {
			ProductImgUrls = productImgUrls;
		}
		public String getProductDetailImg() {
			return ProductDetailImg;
		}
		public void setProductDetailImg(String productDetailImg) {
			ProductDetailImg = productDetailImg;
		}
		public String getProductName() {
			return ProductName;
		}
		public void setProductName(String productName) {
			ProductName = productName;
		}
		public String getProductCategory() {
			return ProductCategory;
		}
		public void setProductCategory(String productCategory) {
			ProductCategory = productCategory;
		}
		public String getRecName() {
			return RecName;
		}
		public void setRecName(String recName) {
			RecName = recName;
		}
		public String getRecPhone() {
			return RecPhone;
		}
		public void setRecPhone(String recPhone) {
			RecPhone = recPhone;
		}
		public String getRecAddress() {
			return RecAddress;
		}
		public void setRecAddress(String recAddress) {
			RecAddress = recAddress;
		}
		/**
		 * Kept exactly as given; no address format is checked.
		 */
		public String getClientIp() {
			return ClientIp;
		}
		public void setClientIp(String clientIp) {
			ClientIp = clientIp;
		}
          


}
