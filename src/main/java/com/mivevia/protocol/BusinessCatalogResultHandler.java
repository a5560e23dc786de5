/*
 * Parses a business product catalog response into a ProductCatalog and hands it, paired with the
 * request object given at construction, to the session's message dispatcher. onSuccess walks each
 * product child and keeps those that have an id and an original picture. It then reads the
 * page_info child, and the catalog is built only when page_info is present. A null catalog is
 * still dispatched when the response lacks product_catalog or page_info. Errors are only logged.
 */
package com.mivevia.protocol;

import android.os.Message;
import android.util.Pair;

import com.mivevia.data.CatalogPageInfo;
import com.mivevia.data.Product;
import com.mivevia.data.ProductCatalog;
import com.mivevia.data.ProductImage;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BusinessCatalogResultHandler extends ResponseCallback
{
  final XmppProtocolSession session;
  final android.arch.persistence.room.d.c request;

  public BusinessCatalogResultHandler(XmppProtocolSession session, android.arch.persistence.room.d.c request)
  {
    this.session = session;
    this.request = request;
  }

  @Override
  public final void onError(int errorCode)
  {
    // Only logs; no message is dispatched on failure.
    Log.e("get biz product catalog error: " + errorCode);
  }

  @Override
  public final void onSuccess(ProtocolNode node, String id)
    throws ProtocolException
  {
    ProtocolNode catalogNode = node.getChild("product_catalog");
    ProductCatalog catalog;
    if (catalogNode != null)
    {
      List<ProtocolNode> productNodes = catalogNode.getChildren("product");
      List<Product> products = new ArrayList<>();
      for (ProtocolNode productNode : productNodes)
      {
        Product product = null;
        ProtocolNode idNode = productNode.getChild("id");
        ProtocolNode sourceNode = productNode.getChild("source");
        ProtocolNode permalinkNode = productNode.getChild("permalink");
        ProtocolNode descriptionNode = productNode.getChild("description");
        ProductImage originalImage = XmppProtocolSession.parsePicture(productNode.getChild("original_pic"));
        ProductImage requestImage = XmppProtocolSession.parsePicture(productNode.getChild("request_pic"));
        String productId = idNode == null ? null : idNode.getString();
        String source = sourceNode == null ? null : sourceNode.getString();
        String permalink = permalinkNode == null ? null : permalinkNode.getString();
        String description = descriptionNode == null ? null : descriptionNode.getString();
        // A product needs at least an id and an original picture
        if ((productId != null) && (originalImage != null))
          product = new Product(productId, source, permalink, description, originalImage, requestImage);
        // Skipped products are dropped silently, so the list can be shorter than the number of
        // product children, or empty.
        if (product != null)
          products.add(product);
      }
      ProtocolNode pageInfoNode = catalogNode.getChild("page_info");
      CatalogPageInfo pageInfo = null;
      if (pageInfoNode != null)
      {
        ProtocolNode hasNextPageNode = pageInfoNode.getChild("has_next_page");
        ProtocolNode endCursorNode = pageInfoNode.getChild("end_cursor");
        // Boolean.parseBoolean yields true only for "true" in any letter case. A missing node
        // passes null and gives false, and "1" or "yes" also read as no next page.
        boolean hasNextPage = Boolean.parseBoolean(hasNextPageNode == null ? null : hasNextPageNode.getString());
        String endCursor = endCursorNode != null ? endCursorNode.getString() : null;
        pageInfo = new CatalogPageInfo(hasNextPage, endCursor);
      }
      // Without page_info, any parsed products are discarded and the catalog stays null.
      if (pageInfo != null)
        catalog = new ProductCatalog(products, pageInfo);
      else
        catalog = null;
    }
    else
    {
      catalog = null;
    }
    ProtocolResponseHandler responseHandler = this.session.responseHandler;
    android.arch.persistence.room.d.c catalogRequest = this.request;
    Log.i("xmpp/reader/on-get-business_catalog_success");
    // Message.obtain puts 166 in arg1 with no target handler; obj carries the request and the
    // catalog, which may be null.
    responseHandler.messageDispatcher.dispatch(Message.obtain(null, 0, 166, 0, new Pair(catalogRequest, catalog)));
  }
}
