/*
 * A serializable, cloneable data holder for one goods item's detail: price and stock, status
 * flags, text fields, image paths, promotion start and end times kept as strings, and nested lists
 * of images, specifications and products. It holds no logic; every value arrives through a setter
 * and leaves through the matching getter. The boxed fields (Double, Integer, Boolean) start as
 * null and mean "not set", while the primitive booleans start as false and commentSize starts as
 * 0. clone() gives a shallow copy, so a copy and its original share the same lists and default
 * product.
 */
package com.beltabex.dingding.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情信息bean
 * 
 */

public class GoodsDetailBean implements Serializable, Cloneable {

    private String id; // 商品uuid
    private String name;// 商品名称
    /**
     * A null price unboxed into a double throws NullPointerException, so callers that do
     * arithmetic must check for null first; the same holds for store, marketPrice and discount.
     */
    private Double price;// 商品价格
    private Integer store;// 库存
    private String goodsSn;// 货号
    private Double marketPrice;// 商品市场价
    /**
     * The class never derives the discount from price and marketPrice, so nothing keeps the three
     * values consistent.
     */
    private Double discount;//折扣
    private Boolean isPush; //是否推荐
    private Integer goodsStatus;//商品状态
    /**
     * These primitive flags read false until set, so "never set" and "false" cannot be told apart,
     * unlike the Boolean fields isPush and isSpecificationEnabled.
     */
    private boolean isBest; //是否精品
    private boolean isNew;  //是否新品
    private boolean isHot;  //是否热销
    /**
     * isDown and isMarketable are stored on their own; nothing here stops both from being true or
     * both false.
     */
    private boolean isDown;//商品是否下架
    private boolean isOutOfStock;//商品是否缺货
    private boolean isMarketable;//商品是否上架
    private String metaDescription;// Func:商品简述
    private String storePlace;// Func:产地
    private String htmlPath;// Func:商品详情页Html路径
    private String defaultBigGoodsImagePath;// Func:外网访问大辅图路径
    private String defaultSmallGoodsImagePath;// Func:外网访问缩略辅图路径

    /**
     * Both promotion times stay as plain text; nothing parses them or checks that beginTime comes
     * before endTime.
     */
    private String endTime; // 商品促销结束时间
    private String beginTime;// 商品促销开始时间

    private String brandStr;
    private String origin;
    /**
     * Stored as a number on its own and not counted from any list, so it reads 0 until
     * setCommentSize is called.
     */
    private int commentSize;
    private Boolean isSpecificationEnabled;
    /**
     * Held apart from productSet; nothing checks that this product is one of the entries in that
     * list.
     */
    private ProductSetBean defaultProduct;
    private List<GoodsImageList> goodsImageList;

    private List<SpecificationSetBean> specificationSet;
    private List<ProductSetBean> productSet;

    /**
     * Returns the stored list itself, which may be null, so changes a caller makes to it change
     * this bean; the same is true of the specificationSet and productSet getters.
     */
    public List<GoodsImageList> getGoodsImageList() {
        return goodsImageList;
    }

    public void setGoodsImageList(List<GoodsImageList> goodsImageList) {
        this.goodsImageList = goodsImageList;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * @return the store
     */
    public Integer getStore() {
        return store;
    }

    /**
     * @param store the store to set
     */
    public void setStore(Integer store) {
        this.store = store;
    }

    /**
     * @return the metaDescription
     */
    public String getMetaDescription() {
        return metaDescription;
    }

    /**
     * @param metaDescription the metaDescription to set
     */
    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the productSet
     */
    public List<ProductSetBean> getProductSet() {
        return productSet;
    }

    /**
     * @param productSet the productSet to set
     */
    public void setProductSet(List<ProductSetBean> productSet) {
        this.productSet = productSet;
    }

    /**
     * @return the specificationSet
     */
    public List<SpecificationSetBean> getSpecificationSet() {
        return specificationSet;
    }

    /**
     * @param specificationSet the specificationSet to set
     */
    public void setSpecificationSet(List<SpecificationSetBean> specificationSet) {
        this.specificationSet = specificationSet;
    }

    /**
     * @return the isSpecificationEnabled
     */
    public Boolean getIsSpecificationEnabled() {
        return isSpecificationEnabled;
    }

    /**
     * @param isSpecificationEnabled the isSpecificationEnabled to set
     */
    public void setIsSpecificationEnabled(Boolean isSpecificationEnabled) {
        this.isSpecificationEnabled = isSpecificationEnabled;
    }

    /**
     * @return the defaultProduct
     */
    public ProductSetBean getDefaultProduct() {
        return defaultProduct;
    }

    /**
     * @param defaultProduct the defaultProduct to set
     */
    public void setDefaultProduct(ProductSetBean defaultProduct) {
        this.defaultProduct = defaultProduct;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getDefaultBigGoodsImagePath() {
        return defaultBigGoodsImagePath;
    }

    public void setDefaultBigGoodsImagePath(String defaultBigGoodsImagePath) {
        this.defaultBigGoodsImagePath = defaultBigGoodsImagePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(Integer goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getDefaultSmallGoodsImagePath() {
        return defaultSmallGoodsImagePath;
    }

    public void setDefaultSmallGoodsImagePath(String defaultSmallGoodsImagePath) {
        this.defaultSmallGoodsImagePath = defaultSmallGoodsImagePath;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBrandStr() {
        return brandStr;
    }

    public void setBrandStr(String brandStr) {
        this.brandStr = brandStr;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getCommentSize() {
        return commentSize;
    }

    public void setCommentSize(int commentSize) {
        this.commentSize = commentSize;
    }

    public Boolean getIsPush() {
        return isPush;
    }

    public void setIsPush(Boolean isPush) {
        this.isPush = isPush;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getStorePlace() {
        return storePlace;
    }

    public void setStorePlace(String storePlace) {
        this.storePlace = storePlace;
    }

    /**
     * The accessors for the primitive booleans drop the "is" prefix of the field (isBest() and
     * setBest()), while the Boolean fields keep it (getIsPush()). So JavaBeans-style introspection
     * sees "best" here but "isPush" there.
     */
    public boolean isBest() {
        return isBest;
    }

    public void setBest(boolean best) {
        isBest = best;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean isMarketable() {
        return isMarketable;
    }

    public void setMarketable(boolean marketable) {
        isMarketable = marketable;
    }

    /**
     * The copy is shallow: super.clone() copies each field's value, so the three lists and
     * defaultProduct are shared objects, and editing them through the copy also changes the
     * original.
     */
    @Override
    public Object clone() {
        GoodsDetailBean copy = null;
        // Because the class implements Cloneable, Object.clone() does not throw here; the catch
        // would only print the trace and return null.
        try {
            copy = (GoodsDetailBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }
}
